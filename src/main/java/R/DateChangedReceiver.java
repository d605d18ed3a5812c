/*
 * Turns the system date-changed broadcast into an event by registering a filter for that one
 * action. The receiver also implements DateChangedResult and hands itself back as the event.
 */
package R;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import polling.BroadcastEventGenerator;

public class DateChangedReceiver extends BroadcastEventGenerator implements DateChangedResult  {

	@Override
	public String resetForceLog() {
		return DateChangedReceiver.class.getName();
	}

	@Override
	public IntentFilter createFilter() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_DATE_CHANGED);
		return filter;
	}

	@Override
	public DateChangedResult createEvent(Context context, Intent intent) {
		// No data is taken from the intent, so each broadcast yields this same receiver object as
		// its event.
		return this;
	}

}
