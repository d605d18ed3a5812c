/*
 * Turns the system time-changed broadcast into an event by filtering for that one action. The
 * receiver implements TimeSetResult and is itself the event.
 */
package R;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import polling.BroadcastEventGenerator;

public class TimeSetReceiver extends BroadcastEventGenerator implements TimeSetResult {

	@Override
	public String resetForceLog() {
		return TimeSetReceiver.class.getName();
	}

	@Override
	public IntentFilter createFilter() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_TIME_CHANGED);
		return filter;
	}

	@Override
	public TimeSetResult createEvent(Context context, Intent intent) {
		// No data is taken from the intent, so each broadcast yields this same receiver object.
		return this;
	}

}
