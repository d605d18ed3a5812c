/*
 * Turns broadcasts with one action into SingleBoostStateEvent objects. createFilter matches only
 * that action. createEvent copies the type and value string extras into a new event for each
 * intent, giving null for an absent extra. resetForceLog returns the class name, matching
 * SingleBoostStateGeneratorBase's identifier.
 */
package belsanex;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import polling.RegisteredEventGenerator;

public class SingleBoostStateReceiver extends RegisteredEventGenerator {
    private final String typeKey = "type";
    public final String valueKey = "value";
    @Override
    public String resetForceLog(){
        return SingleBoostStateReceiver.class.getName();
    }

    @Override
    public IntentFilter createFilter(){
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.sec.android.app.rensarix.SingleBoostState");
        return filter;
    }

    @Override
    public SingleBoostStateEvent createEvent(Context context, Intent intent) {
        String type = intent.getStringExtra(this.typeKey);
        String value = intent.getStringExtra(this.valueKey);
        SingleBoostStateEvent mSingleBoostStateEvent = new SingleBoostStateEvent(type, value);
        return mSingleBoostStateEvent;
    }
}
