/*
 * Accumulates wakelock counts and times by name and renders the busiest entries as a log line.
 * Repeated names are merged by adding into the stored record, while new names get a copy, so the
 * caller's record can be reused.
 */
package device.usage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class WakelockStats {
	/**
	 * Maps name to WakelockRecord; it is a raw HashMap, so reads need casts.
	 */
	public HashMap entries = new HashMap();

	WakelockStats() {
	}

	public void accumulate(String name, WakelockRecord wakelock) {

		if (this.entries.containsKey(name)) {
			WakelockRecord base = (WakelockRecord) this.entries.get(name);
			base.add(wakelock);
		} else {
			WakelockRecord newRecord = new WakelockRecord(wakelock.count,
					wakelock.time);
			this.entries.put(name, newRecord);
		}

	}

	// Lists at most five wakelocks with a non-zero time, in comparator order
	public String describeTop() {
		StringBuilder sb = new StringBuilder(128);

		List<WakelockEntry> topList = new ArrayList<WakelockEntry>();
		Iterator iter = this.entries.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry locks = (Map.Entry) iter.next();
			WakelockRecord rc = (WakelockRecord) locks.getValue();
			if (rc.time > 0) {
				topList.add(new WakelockEntry((String) locks.getKey(), rc.count,
						rc.time));
			}
		}

		if (topList.size() > 0) {
			Collections.sort(topList, new DescendingComparator(this));

			sb.setLength(0);

			for (int i = 0; i < Math.min(5, topList.size()); i++) {
				WakelockEntry rc = (WakelockEntry) topList.get(i);
				// Each entry renders as [name:Ns(Ctimes)] with the time divided by 1000 and the
				// name trimmed; for example, time 4500 and count 3 give [x:4s(3times)].
				if (rc.time > 0)
					sb.append("[" + rc.name.trim() + ":" + rc.time / 1000L
							+ "s(" + rc.count + "times)]");
			}
		}

		// Returns an empty string when no entry has a positive time.
		return sb.toString();
	}

	// True when no wakelock has accumulated any time
	public boolean isEmpty() {
		Iterator iter = this.entries.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry locks = (Map.Entry) iter.next();
			WakelockRecord rc = (WakelockRecord) locks.getValue();
			if (rc.time > 0)
				return false;
		}

		return true;
	}
}
