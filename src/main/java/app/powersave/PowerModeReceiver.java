/*
 * Reports each device idle mode change broadcast to the polling framework. createFilter accepts
 * only ACTION_DEVICE_IDLE_MODE_CHANGED, and createEvent ignores the intent and returns the
 * receiver, so every event is the same object and carries no idle state.
 */
package app.powersave;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;

import polling.BroadcastEventGenerator;

/**
 * Doze mode changes. The receiver is its own event: listeners learn only that the mode changed.
 */
public class PowerModeReceiver extends BroadcastEventGenerator implements PowerSaveListener {
    @Override
    public String resetForceLog() {
        return PowerModeReceiver.class.getName();
    }

    @Override
    public IntentFilter createFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(PowerManager.ACTION_DEVICE_IDLE_MODE_CHANGED);
        return filter;
    }

    @Override
    public PowerSaveListener createEvent(Context context, Intent intent) {
        return this;
    }
}
