/*
 * Listens for one broadcast action and turns each matching intent into an AutoResetEvent holding a
 * timestamp, a plugged state and a battery level.
 */
package app.autoreset;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import polling.BroadcastEventGenerator;

public class AutoResetReceiver extends BroadcastEventGenerator {

    @Override
    public String resetForceLog() {
        return AutoResetReceiver.class.getName();
    }

    @Override
    public IntentFilter createFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.samsung.android.sm.ACTION_PUSH_AUTO_REBOOT_DATA");
        return filter;
    }

    @Override
    public AutoResetEvent createEvent(Context context, Intent intent) {
        // Each extra falls back to -1 when it is absent, so a sparse intent still yields an event,
        // with -1 in each missing field.
        long timestamp = intent.getLongExtra("extra_auto_reset_timestamp", -1);
        int state = intent.getIntExtra("extra_auto_reset_plugged_state", -1);
        int level = intent.getIntExtra("extra_auto_reset_battery_level", -1);
        return new AutoResetEvent(timestamp, state, level);
    }
}
