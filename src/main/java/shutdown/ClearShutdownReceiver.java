/*
 * Listens for the clear-shutdown broadcast and hands itself out as the event, so no intent data
 * reaches listeners.
 */
package shutdown;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import polling.BroadcastEventGenerator;

/**
 * Receiver for the ACTION_CLEAR_SHUTDOWN intent.
 */

public class ClearShutdownReceiver extends BroadcastEventGenerator implements ClearShutdownHandler {

    @Override
    public String resetForceLog() {
        // Matches the identifier that ClearShutdownGenerator returns.
        return ClearShutdownReceiver.class.getName();
    }

    @Override
    public IntentFilter createFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.android.systemui.power.action.ACTION_CLEAR_SHUTDOWN");
        return filter;
    }

    @Override
    public ClearShutdownHandler createEvent(Context context, Intent intent) {
        // The same instance is returned for every broadcast, and the context and intent are
        // ignored.
        return this;
    }
}
