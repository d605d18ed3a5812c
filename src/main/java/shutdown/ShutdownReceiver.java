/*
 * Listens for the system shutdown broadcast, calls stopAll on MonitorManager and then returns
 * itself as the event.
 */
package shutdown;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import app.monitor3.MonitorManager;
import polling.BroadcastEventGenerator;

/**
 * Receiver for the ACTION_SHUTDOWN intent.
 */

public class ShutdownReceiver extends BroadcastEventGenerator implements ShutdownHandler {

    @Override
    public String resetForceLog() {
        // Matches the identifier that ShutdownGenerator returns.
        return ShutdownReceiver.class.getName();
    }

    @Override
    public IntentFilter createFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.ACTION_SHUTDOWN");
        return filter;
    }

    @Override
    public ShutdownHandler createEvent(Context context, Intent intent) {
        // stopAll runs before the event is returned, so this side effect happens each time a
        // shutdown broadcast is turned into an event.
        MonitorManager.getInstance(context).stopAll();
        return this;
    }
}
