/*
 * Broadcast receiver for shutdown generators. It ignores null intents and any broadcast whose
 * sending user id is not -1. Otherwise it stores a non-null event from the generator and notifies
 * its listeners.
 */
package polling;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ShutdownReceiver extends BroadcastReceiver {
    final BroadcastEventGenerator generator;

    public ShutdownReceiver(BroadcastEventGenerator broadcastEventGenerator) {
        this.generator = broadcastEventGenerator;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || getSendingUserId() != -1) {
            return;
        }
        Event lastEvent = this.generator.createEvent(context, intent);
        if (lastEvent != null) {
            this.generator.setLastEvent(lastEvent);
            this.generator.hasStateChanged();
        }
    }
}
