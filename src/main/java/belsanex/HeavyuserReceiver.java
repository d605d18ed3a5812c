/*
 * Turns broadcasts carrying the action held in actionKey into HeavyuserEvent objects. createFilter
 * registers only that action. createEvent copies the type and value string extras into a fresh
 * event for every intent, without logging. resetForceLog returns the class name, which
 * HeavyuserGeneratorBase also reports as its identifier.
 */
package belsanex;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import polling.RegisteredEventGenerator;

public class HeavyuserReceiver extends RegisteredEventGenerator {
    private final String actionKey = "com.sec.android.app.rensarix.Heavyuser";
    private final String typeKey = "type";
    public final String valueKey = "value";
    @Override
    public String resetForceLog(){
        return HeavyuserReceiver.class.getName();
    }

    @Override
    public IntentFilter createFilter(){
        IntentFilter filter = new IntentFilter();
        filter.addAction(this.actionKey);
        return filter;
    }

    @Override
    public HeavyuserEvent createEvent(Context context, Intent intent) {
        String type = intent.getStringExtra(this.typeKey);
        String value = intent.getStringExtra(this.valueKey);
        HeavyuserEvent mHeavyuserEvent = new HeavyuserEvent(type, value);
        return mHeavyuserEvent;
    }
}
