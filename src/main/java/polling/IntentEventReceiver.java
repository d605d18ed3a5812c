/*
 * Forwards each broadcast to its generator, which builds an event from the intent. A null result
 * is ignored, which keeps the previous event and notifies no one.
 */
package polling;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class IntentEventReceiver extends BroadcastReceiver {
    final BroadcastEventGenerator generator;

    public IntentEventReceiver(BroadcastEventGenerator broadcastEventGenerator) {
        this.generator = broadcastEventGenerator;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Event lastEvent = this.generator.createEvent(context, intent);
        if (lastEvent != null) {
            this.generator.setLastEvent(lastEvent);
            this.generator.hasStateChanged();
        }
    }
}
