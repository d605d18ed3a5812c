/*
 * Mutable count and time pair for one wakelock; add sums another record into this one.
 */
package device.usage;

public class WakelockRecord {
	public int count;
	public long time;

	WakelockRecord() {
		this.count = 0;
		this.time = 0L;
	}

	WakelockRecord(int count, long time) {
		this.count = count;
		this.time = time;
	}

	public void add(WakelockRecord record) {
		this.count += record.count;
		this.time += record.time;
	}
}
