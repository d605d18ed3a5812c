/*
 * Copies the package name of each foreground-app event into the owning HeavyUsageTracker's
 * packageTag, replacing the previous value.
 */
package device.usage;

import app.monitor.AppResumeProviderBase;
import app.monitor.ForegroundAppEvent;

class DisplayEventListener extends AppResumeProviderBase {

	final HeavyUsageTracker owner;

	
	DisplayEventListener(HeavyUsageTracker owner) {
		
		this.owner = owner;
		
	}

	@Override
	public void onEventOccurred(ForegroundAppEvent event) {

		owner.packageTag = event.getPackageName();

	}

}
