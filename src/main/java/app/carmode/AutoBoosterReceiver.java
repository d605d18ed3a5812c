/*
 * Listens for the auto-booster broadcast and reports it as a CarModeEvent. The receiver itself
 * implements CarModeEvent, so createEvent returns the same instance for every broadcast, and the
 * event carries no data from the intent.
 */
package app.carmode;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import polling.BroadcastEventGenerator;

public class AutoBoosterReceiver extends BroadcastEventGenerator implements CarModeEvent {
    @Override
    public String resetForceLog() {
        return AutoBoosterReceiver.class.getName();
    }

    @Override
    public IntentFilter createFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.sec.android.intent.action.ANDROID_AUTO_BOOSTER");
        return filter;
    }

    @Override
    public CarModeEvent createEvent(Context context, Intent intent) {
        return this;
    }
}
