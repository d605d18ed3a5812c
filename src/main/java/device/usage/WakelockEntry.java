/*
 * Holds mutable per-wakelock totals. The constructor seeds value from time, and value can later
 * differ from time if it is reassigned.
 */
package device.usage;

/**
 * One wakelock's totals for the top list; value is the time it is ranked by.
 */
class WakelockEntry {
	String name;
	int count;
	long time;
	long value;

	WakelockEntry(String name, int count, long time) {
		this.name = name;
		this.count = count;
		this.time = time;
		this.value = time;
	}
}
