/*
 * Converts a custom app-start broadcast into AppStartEvent objects by copying the intent's type
 * and value extras. resetForceLog returns the class-name string that AppStartGeneratorBase uses as
 * its identifier.
 */
package appstart;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import polling.RegisteredEventGenerator;

public class AppStartReceiver extends RegisteredEventGenerator {

    private final String typeKey = "type";
    public final String valueKey = "value";

    /** {@inheritDoc} */
    @Override
    public String resetForceLog() {
        return AppStartReceiver.class.getName();
    }

    /** {@inheritDoc} */
    @Override
    public IntentFilter createFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.sec.android.app.rensarix.Appstart");
        return filter;
    }

    /** {@inheritDoc} */
    @Override
    public AppStartEvent createEvent(Context context, Intent intent) {
        // getStringExtra gives null for a missing extra, and the event keeps that null.
        String type = intent.getStringExtra(typeKey) ;
        String value = intent.getStringExtra(valueKey);
        AppStartEvent event = new AppStartEvent(type, value);
        return event;
    }
}
