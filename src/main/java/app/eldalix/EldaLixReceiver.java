/*
 * Turns touch-boost broadcasts into EldaLixEvent objects: createFilter registers for a single
 * action, and createEvent reads the intent's type extra, keeps it in lastType and wraps it in an
 * event.
 */
package app.eldalix;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import polling.RegisteredEventGenerator;

public class EldaLixReceiver extends RegisteredEventGenerator {
    private String lastType = "";

    @Override
    public String resetForceLog() {
        // Returns the class name, which EldaLixSourceBase listeners also report as their generator
        // identifier.
        return EldaLixReceiver.class.getName();
    }

    @Override
    public IntentFilter createFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.samsung.intent.action.NORMAL_TOUCH_BOOST");

        return filter;
    }

    @Override
    public EldaLixEvent createEvent(Context context, Intent intent) {
        String str = intent.getStringExtra("type");
        lastType = str;
        return new EldaLixEvent(str);
    }
}
