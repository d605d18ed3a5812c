/*
 * Record of a named item with creation time, zero time and count one.
 */
package device.usage;

class AppUsageEntry2 {
	long createdAt = System.currentTimeMillis();
	String name;
	long time;
	int count;

	AppUsageEntry2(String name) {
		this.name = name;
		this.time = 0;
		this.count = 1;
	}
}
