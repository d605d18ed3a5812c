/*
 * Handles each network usage list event for NetUsageMonitor. It stamps lastUpdate, keeps the first
 * five apps of the batch in topApps, copies them into the monitor's entries while collecting, and
 * logs a NET line. The lastUpdate stamp is shared with NetStatsRefresher, so each arriving batch
 * postpones the next forced stats request.
 */
package device.usage;

import android.os.SystemClock;

import app.battery.AppUsage;
import app.battery.StatsProviderBase;
import app.battery.UsageListEvent;
import app.power.SysfsUtil;
import app.thermal.ThermalManager;
import polling.Event;

import java.util.ArrayList;
import java.util.PriorityQueue;

class NetStatsListener extends StatsProviderBase {

	final NetUsageMonitor monitor;

	NetStatsListener(NetUsageMonitor monitor) {
		this.monitor = monitor;
	}

	public void handleStats(UsageListEvent event) {
		this.monitor.lastUpdate = SystemClock.elapsedRealtime();

		// A PriorityQueue with no comparator orders by AppUsage's own compareTo, so polling yields
		// the least element first.
		PriorityQueue<AppUsage> topQueue = new PriorityQueue<AppUsage>();
		ArrayList<AppUsage> usages = event.getUsages();

		for (AppUsage usage : usages) {
			topQueue.offer(usage);
		}

		// Keep the first five entries in queue order
		this.monitor.topApps.clear();
		int i = 0;
		while ((i < 5) && (!topQueue.isEmpty())) {
			this.monitor.topApps.add(topQueue.poll());
			i++;
		}

		if ((this.monitor.running) && (this.monitor.entries != null)) {
			for (AppUsage app : this.monitor.topApps) {
				if ((app == null) || (app.getName() == null))
					continue;
				NetUsageEntry e = new NetUsageEntry(app.getName(), app.getUid(),
						app.getBytes());
				this.monitor.entries.add(e);
			}
		}
		
		String CXSD = "";
		if (monitor.cxsdSupported) {
			String cxsdStr = SysfsUtil.readSysfs(NetUsageMonitor.TAG,
					"/sys/power/system_sleep/cxsd_stats");
			if (cxsdStr != null)
			CXSD = "  [CXSD : " + cxsdStr + " ]";
		}

		long now = System.currentTimeMillis();

		String str = this.monitor.getTopAppsSummary();
		// An empty summary means there are no usable top apps, so nothing is logged, including the
		// CXSD text.
		if ((str == null) || (str.length() <= 0))
			return;
		str = str + CXSD;
		
		ThermalManager.logWithTag("NET", str);
	}

	@Override
	public void onEventOccurred(Event ev) {
		handleStats((UsageListEvent) ev);
	}
}
