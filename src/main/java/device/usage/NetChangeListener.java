/*
 * Network-change listener that stores the new network type label on the UsageTracker and, while
 * the tracker is collecting, appends one AppUsageEntry2 per change.
 */
package device.usage;

import app.traffic.NetworkInfoBase;
import app.traffic.NetworkType;
import polling.Event;

class NetChangeListener extends NetworkInfoBase {

	final UsageTracker monitor;

	NetChangeListener(UsageTracker monitor) {
		this.monitor = monitor;
	}
	
	public void handleNetChange(NetworkType nwtype)
	{
		this.monitor.networkTypeLabel = nwtype.getLabel();
		
		// Each appended entry starts with count 1 and time 0.
		if ((this.monitor.running) && (this.monitor.rfRecords != null)) {
			AppUsageEntry2 entry = new AppUsageEntry2(this.monitor.networkTypeLabel);
			this.monitor.rfRecords.add(entry);
		}
	}

	@Override
	public void onEventOccurred(Event ev) {
		this.handleNetChange((NetworkType) ev);
	}
}
