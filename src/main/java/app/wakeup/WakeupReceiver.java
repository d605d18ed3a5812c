/*
 * Turns the app's wakeup broadcast into WakeupEvent objects carrying the intent's type and value
 * extras. Unlike the other receivers here it extends RegisteredEventGenerator.
 */
package app.wakeup;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import polling.RegisteredEventGenerator;

public class WakeupReceiver extends RegisteredEventGenerator {
    /**
     * Extra names read by createEvent; either field is null in the event if the sender omitted
     * that extra.
     */
    private final String typeKey = "type";
    public final String valueKey = "value";

    @Override
    public String resetForceLog() {
        return WakeupReceiver.class.getName();
    }

    @Override
    public IntentFilter createFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.sec.android.app.rensarix.Wakeup");
        return filter;
    }

    @Override
    public WakeupEvent createEvent(Context context, Intent intent) {
        String type = intent.getStringExtra(typeKey);
        String value = intent.getStringExtra(valueKey);

        return new WakeupEvent(type, value);
    }
}
