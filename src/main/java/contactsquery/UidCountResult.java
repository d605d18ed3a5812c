/*
 * Event holding parallel per-UID arrays of read and write counts. All three arrays are null when
 * UidCountCollector got no data.
 */
package contactsquery;

import polling.Event;

public class UidCountResult implements Event {

	int[] uids;
	long[] readCounts;
	long[] writeCounts;

	public UidCountResult(int[] uids, long[] readCounts, long[] writeCounts) {
		this.uids = uids;
		this.readCounts = readCounts;
		this.writeCounts = writeCounts;
	}
}
