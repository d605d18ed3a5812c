/*
 * Records one foreground stretch of an app: timing starts at construction, the count starts at 1
 * and the duration stays zero until finish() stores the elapsed milliseconds. Entries sort by that
 * duration, shortest first.
 */
package device.usage;

class AppUsageEntry implements Comparable {
	int count;
	
	long durationMs;
	
	boolean multiWindow;
	
	String packageName;
	
	long startTime = System.currentTimeMillis();
	
	AppUsageEntry(String packageName, boolean multiWindow) {
		this.packageName = packageName;
		this.durationMs = 0L;
		this.count = 1;
		this.multiWindow = multiWindow;
	}
	
	public int compareByDuration(AppUsageEntry other) {
		byte result;
		if (this.durationMs > other.durationMs) {
			result = 1;
		} else if (this.durationMs < other.durationMs) {
			result = -1;
		} else {
			result = 0;
		}
		return result;
	}
	
	void finish() {
		this.durationMs = System.currentTimeMillis() - this.startTime;
	}
	
	@Override
	public int compareTo(Object other) {
		return compareByDuration((AppUsageEntry) other);
	}
}
