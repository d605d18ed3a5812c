/*
 * Calls the contacts provider's "getQueryCountUidList" method and returns the UID, read-count and
 * write-count arrays from the reply bundle as a UidCountResult. Each UID is logged at debug level.
 * A null bundle or an IllegalArgumentException from the call yields a result with three nulls.
 */
package contactsquery;

import app.power.RensarixLog;

import android.os.Bundle;
import android.provider.ContactsContract;

import polling.ThreadedPoller;

public class UidCountCollector extends ThreadedPoller {


	public UidCountCollector() {}

	@Override
	public UidCountResult createEvent() {
		try {
			Bundle data = context.getContentResolver()
					.call(ContactsContract.AUTHORITY_URI, "getQueryCountUidList", null, null);

			if (data != null) {
				int[] uids = data.getIntArray("uidArray");
				long[] reads = data.getLongArray("readCountArray");
				long[] writes = data.getLongArray("writeCountArray");

				// This loop only logs; the arrays are passed on exactly as the bundle returned
				// them.
				for (int i = 0; i < uids.length; i++) {
					RensarixLog.logDebugTagged(getName(), "uid = " + uids[i]);
				}

				return new UidCountResult(uids, reads, writes);

			} else {
				RensarixLog.logDebugTagged(getName(), "uidListBundle is null");
			}

		} catch (IllegalArgumentException e) {
			RensarixLog.logDebugTagged(getName(), "IllegalArgumentException");
		}

		return new UidCountResult(null, null, null);
	}

	@Override
	public String getName() {
		return UidCountCollector.class.getName();
	}

}
