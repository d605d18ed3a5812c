/*
 * Reports charger plug and unplug broadcasts as FlagState events. createFilter registers both
 * power actions, and createEvent maps the intent's action to the flag.
 */
package app.flag;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import polling.BroadcastEventGenerator;

/**
 * Charger connection flag: enabled on power connected, disabled on power disconnected.
 */
public class FlagChangeReceiver extends BroadcastEventGenerator {
    @Override
    public String resetForceLog() {
        return FlagChangeReceiver.class.getName();
    }

    @Override
    public IntentFilter createFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_POWER_CONNECTED);
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        return filter;
    }

    @Override
    public FlagState createEvent(Context context, Intent intent) {
        // Any action other than POWER_CONNECTED gives false; the constant is the receiver of
        // equals, so a null action gives false instead of throwing.
        return new FlagState(Intent.ACTION_POWER_CONNECTED.equals(intent.getAction()));
    }
}
