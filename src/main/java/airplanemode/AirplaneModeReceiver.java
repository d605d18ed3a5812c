/*
 * Turns airplane-mode change broadcasts into AirplaneModeEvent objects: createFilter matches only
 * that action, and createEvent reads the intent's state flag, caches it in enabled and wraps it in
 * a new event.
 */
package airplanemode;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import polling.BroadcastEventGenerator;

public class AirplaneModeReceiver extends BroadcastEventGenerator {
    private boolean enabled = false;

    @Override
    public String resetForceLog() {
        return AirplaneModeReceiver.class.getName();
    }

    @Override
    public IntentFilter createFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED);
        return filter;
    }

    @Override
    public AirplaneModeEvent createEvent(Context context, Intent intent) {
        // A missing state extra reads as false, meaning off.
        boolean state = intent.getBooleanExtra("state", false);
        enabled = state;
        return new AirplaneModeEvent(state);
    }
}
