/*
 * Event generator driven by broadcast intents. start2 registers one receiver for all users with
 * the subclass filter and an optional sender permission, and the receiver turns each intent into
 * an event through createEvent.
 */
package polling;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.UserHandle;

public abstract class BroadcastEventGenerator extends EventGenerator {
    private BroadcastReceiver receiver;

    public abstract IntentFilter createFilter();

    public abstract Event createEvent(Context context, Intent intent);

    @Override
    public void start2(Context context) {
        context.registerReceiverAsUser(getReceiver(), UserHandle.ALL, createFilter(), getPermission(), (Handler) null);
    }

    public String getPermission() {
        return null;
    }

    protected BroadcastReceiver getReceiver() {
        if (this.receiver == null) {
            // The receiver is chosen once and cached. A filter containing the shutdown action gets
            // ShutdownReceiver, which adds a sending-user check; any other filter gets
            // IntentEventReceiver.
            if (createFilter().hasAction("android.intent.action.ACTION_SHUTDOWN")) {
                this.receiver = new ShutdownReceiver(this);
            } else {
                this.receiver = new IntentEventReceiver(this);
            }
        }
        return this.receiver;
    }
}
