/*
 * Per-app network usage record ordered by usage ascending; for example, 2048 sorts after 1024, and
 * equal usage compares as 0.
 */
package device.usage;

class NetUsageEntry implements Comparable {
	long createdAt = System.currentTimeMillis();
	String name;
	int uid;
	long usage;

	NetUsageEntry(String name, int uid, long usage) {
		this.name = name;
		this.uid = uid;
		this.usage = usage;
	}

	public int compareUsage(NetUsageEntry nue) {
		return (this.usage > nue.usage) ? 1 : (
				(this.usage < nue.usage) ? -1 : 0);
	}

	@Override
	public int compareTo(Object arg0) {
		// Throws ClassCastException for any other type.
		return this.compareUsage((NetUsageEntry) arg0);
	}


}
