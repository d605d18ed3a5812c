/*
 * Listens for the shutdown-request broadcast under a required permission and returns itself as the
 * event, so no intent data reaches listeners.
 */
package shutdown;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import polling.BroadcastEventGenerator;

/**
 * Receiver for the ACTION_REQUEST_SHUTDOWN intent.
 */

public class RequestShutdownReceiver extends BroadcastEventGenerator implements RequestShutdownHandler {

    @Override
    public String resetForceLog() {
        // Matches the identifier that RequestShutdownGenerator returns.
        return RequestShutdownReceiver.class.getName();
    }

    @Override
    public String getPermission() {
        // Of the three shutdown receivers, only this one supplies a permission to the base
        // generator.
        return "com.samsung.android.permission.SSRM_NOTIFICATION_PERMISSION";
    }

    @Override
    public IntentFilter createFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.android.systemui.power.action.ACTION_REQUEST_SHUTDOWN");
        return filter;
    }

    @Override
    public RequestShutdownHandler createEvent(Context context, Intent intent) {
        // The same instance is returned for every broadcast, and the context and intent are
        // ignored.
        return this;
    }

}
