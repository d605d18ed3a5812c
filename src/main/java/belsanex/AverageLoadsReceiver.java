/*
 * Turns broadcasts with one action into LoadSample events. createFilter matches only that action.
 * createEvent reads the type and value string extras, logs them under the LOAD tag and wraps them
 * in a new LoadSample for each intent. resetForceLog returns the class name, which matches the
 * identifier AverageLoadsGeneratorBase reports.
 */
package belsanex;

import app.power.RensarixLog;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import polling.RegisteredEventGenerator;

public class AverageLoadsReceiver extends RegisteredEventGenerator {
    private final String typeKey = "type";
    public final String valueKey = "value";
    @Override
    public String resetForceLog(){
        return AverageLoadsReceiver.class.getName();
    }

    @Override
    public IntentFilter createFilter(){
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.sec.android.app.rensarix.AverageLoads");
        return filter;
    }

    @Override
    public LoadSample createEvent(Context context, Intent intent) {
        // getStringExtra gives null for an absent extra, so a sample can carry null fields.
        String type = intent.getStringExtra(this.typeKey);
        String value = intent.getStringExtra(this.valueKey);
        RensarixLog.logInfoTagged("LOAD","type: " + type + ", value: " + value);
        LoadSample mAvgLoadsEvent = new LoadSample(type, value);
        return mAvgLoadsEvent;
    }
}
