/*
 * Listens for an on/off broadcast and reports the Boolean in its ONOFF extra as an
 * IssueTrackerResult.
 */
package issuetracker;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import polling.BroadcastEventGenerator;

public class IssueTrackerReceiver extends BroadcastEventGenerator {

	private boolean enabled;

	public IssueTrackerReceiver() {
		this.enabled = false;
	}

	@Override
	public String resetForceLog() {
		return IssueTrackerReceiver.class.getName();
	}

	@Override
	public IntentFilter createFilter() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.sec.android.ISSUE_TRACKER_ONOFF");
		return filter;
	}

	@Override
	public IssueTrackerResult createEvent(Context context, Intent intent) {
		// Cleared first, so a missing bundle or missing extra reports false instead of the
		// previous state.
		this.enabled = false;

		Bundle bundle = intent.getExtras();
		if (bundle != null && bundle.getSerializable("ONOFF") != null) {
			// The extra is read as a Serializable and unboxed, so it must hold a Boolean.
			this.enabled = (Boolean) bundle.getSerializable("ONOFF");
		}

		return new IssueTrackerResult(this.enabled);
	}

}
