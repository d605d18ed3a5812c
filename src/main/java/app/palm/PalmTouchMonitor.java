/*
 * Turns input-event broadcasts into PalmTouchEvents. createFilter subscribes to the one broadcast
 * action, and createEvent reads the palm_touch extra from each intent.
 */
package app.palm;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import polling.BroadcastEventGenerator;

public class PalmTouchMonitor extends BroadcastEventGenerator {
	private boolean lastTouched;

	@Override
	public String resetForceLog() {
		return PalmTouchMonitor.class.getName();
	}

	@Override
	public IntentFilter createFilter() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.samsung.android.ssrm.inputevent");
		return filter;
	}

	@Override
	public PalmTouchEvent createEvent(Context context, Intent intent) {
		// A broadcast without the extra reads as false, meaning no touch.
		this.lastTouched = intent.getBooleanExtra("palm_touch", false);
		return new PalmTouchEvent(this.lastTouched);
	}
}
