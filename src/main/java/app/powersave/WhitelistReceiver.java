/*
 * Turns each POWER_SAVE_WHITELIST_CHANGED broadcast into an event for subscribers whose generator
 * identifier is this class's name.
 */
package app.powersave;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import polling.BroadcastEventGenerator;

public class WhitelistReceiver extends BroadcastEventGenerator implements PowerWhitelistListener {
    @Override
    public String resetForceLog() {
        return WhitelistReceiver.class.getName();
    }

    @Override
    public IntentFilter createFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.os.action.POWER_SAVE_WHITELIST_CHANGED");
        return filter;
    }

    @Override
    public PowerWhitelistListener createEvent(Context context, Intent intent) {
        // The event is the receiver itself, so it carries nothing beyond the fact that a change
        // happened.
        return this;
    }
}
