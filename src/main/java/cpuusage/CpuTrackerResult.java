/*
 * Event that carries the raw CpuTrackerInfo together with the per-process usage list
 * CpuUsageCollector derived from it. Both are null when no tracker info was obtained.
 */
package cpuusage;

import android.os.CpuTrackerInfo;

import java.util.ArrayList;

import polling.Event;

public class CpuTrackerResult implements Event {
	private CpuTrackerInfo trackerInfo;
	private ArrayList processUsages;

	public CpuTrackerResult(CpuTrackerInfo trackerInfo, ArrayList processUsages) {
		this.trackerInfo = trackerInfo;
		this.processUsages = processUsages;
	}

	public CpuTrackerInfo getTrackerInfo() {
		return this.trackerInfo;
	}
}
