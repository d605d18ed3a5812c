/*
 * Generator for the preprocessing maintenance-mode broadcast; each matching broadcast produces a
 * MaintenanceResult with enabled set to true.
 */
package maintenance;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import polling.BroadcastEventGenerator;

public class MaintenanceReceiver extends BroadcastEventGenerator {

	private boolean enabled;

	public MaintenanceReceiver() {
		this.enabled = false;
	}

	@Override
	public String resetForceLog() {
		return MaintenanceReceiver.class.getName();
	}

	@Override
	public IntentFilter createFilter() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.samsung.android.intent.action.NOTIFY_PREPROCESSING_MAINTENANCE_MODE");
		return filter;
	}

	@Override
	public MaintenanceResult createEvent(Context context, Intent intent) {
		// The intent's extras are never read; any matching broadcast counts as enabled.
		this.enabled = true;
		return new MaintenanceResult(this.enabled);
	}

}
