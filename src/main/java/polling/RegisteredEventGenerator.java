/*
 * Broadcast generator that hands its receiver and filter to EventRegistry instead of registering
 * them with the context.
 */
package polling;

import android.content.Context;

import app.power.EventRegistry;

public abstract class RegisteredEventGenerator extends BroadcastEventGenerator {
    @Override
    public void start2(Context context) {
        EventRegistry.getInstance(context).register(getReceiver(), createFilter());
    }
}
