/*
 * Batch listener tied to CpuUsageCollector. It casts each event to CpuTrackerResult and forwards
 * it to onCpuInfo, which does nothing unless a subclass overrides it.
 */
package cpuusage;

import polling.BatchListener;
import polling.Event;

public abstract class CpuEventListenerBase implements BatchListener {
	public void onCpuInfo(CpuTrackerResult result) {
	}

	public String getGeneratorIdentifier() {
		return CpuUsageCollector.class.getName();
	}

	public void onEventOccurred(final Event event) {
		onCpuInfo((CpuTrackerResult) event);
	}
}
