/*
 * Handles each foreground-app event for ForegroundAppTimeTracker. It sets the tracker's
 * multi-window flag from the event's process count and logs the package with any game-profile
 * levels and extra processes. While the tracker is running, it closes the last logged entry and
 * appends a new one under the tracker's lock.
 */
package device.usage;

import app.monitor.AppResumeProviderBase;
import app.monitor.ForegroundAppEvent;
import app.power.AppPolicyManager;
import app.power.SynchronizedList;
import app.thermal.ThermalManager;

import java.util.ArrayList;

class PackageEventListener extends AppResumeProviderBase {
	final ForegroundAppTimeTracker owner;
	
	PackageEventListener(ForegroundAppTimeTracker owner) {
		this.owner = owner;
	}
	
	@Override
	public void onEventOccurred(ForegroundAppEvent event) {
		String packageName = event.getPackageName();
		StringBuffer stringBuffer = new StringBuffer();
		ArrayList processes = event.getProcesses();
		// More than one process marks multi-window; for example, processes [A, B] for package A
		// log " (2) [B]".
		if (processes.size() > 1) {
			this.owner.multiWindow = true;
			stringBuffer.append(" (" + processes.size() + ")");
			for (String process : (ArrayList<String>) processes) {
				if (!packageName.equals(process))
					stringBuffer.append(" [" + process + "]");
			}
		} else {
			this.owner.multiWindow = false;
		}
		String logText;
		if (AppPolicyManager.isGameProfiled(packageName)) {
			logText = packageName + " (DSS :" + AppPolicyManager.getScalingFactor(packageName) + ") " + "(CPU : " + AppPolicyManager.getCpuLevel(packageName) + ", GPU : " + AppPolicyManager.getGpuLevel(packageName) + ", Shift : " + AppPolicyManager.getShiftTemperature(packageName) + ") ";
		} else {
			logText = packageName;
		}
		ThermalManager.logWithTag("PKG", logText + stringBuffer);
		// Uses the same lock as the tracker's update(), so an entry is never closed or added while
		// the log is being folded.
		synchronized (ForegroundAppTimeTracker.getLock()) {
			if (this.owner.running) {
				AppUsageEntry appUsageEntry;
				if (this.owner.usageLog != null) {
					// close the previous foreground entry before starting a new one
					if (this.owner.usageLog.size() > 0) {
						SynchronizedList synchronizedList = this.owner.usageLog;
						int size = synchronizedList.size();
						AppUsageEntry previousEntry = (AppUsageEntry) synchronizedList.get(size - 1);
						previousEntry.finish();
					}
					appUsageEntry = new AppUsageEntry(packageName, this.owner.multiWindow);
					this.owner.usageLog.add(appUsageEntry);
				}
			}
		}
		this.owner.lastPackage = packageName;
	}
}
