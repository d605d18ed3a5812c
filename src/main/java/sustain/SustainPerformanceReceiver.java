/*
 * Generator fed by a broadcast. createFilter matches a single action, and createEvent turns each
 * intent's value extra into a SustainState carrying the last known on or off flag.
 */
package sustain;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import polling.RegisteredEventGenerator;

public class SustainPerformanceReceiver extends RegisteredEventGenerator {
    private boolean sustainEnabled;
    private String sustainValue;

    @Override
    public String resetForceLog() {
        return SustainPerformanceReceiver.class.getName();
    }

    @Override
    public IntentFilter createFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.sec.android.app.rensarix.SustainPerformance");
        return filter;
    }

    @Override
    public SustainState createEvent(Context c, Intent i) {
        Intent intent = i;
        // When the action is non-null, the value extra replaces the stored value, and it becomes
        // null if the intent has no such extra.
        if (intent.getAction() != null) {
            sustainValue = intent.getStringExtra("value");
        }
        // Only "on" and "off" change the flag; any other value, or null, repeats the previous
        // state, which starts as false.
        if ("on".equals(sustainValue)) {
            sustainEnabled = true;
        } else if ("off".equals(sustainValue)) {
            sustainEnabled = false;
        }
        return new SustainState(sustainEnabled);
    }

    public SustainPerformanceReceiver() {
        this.sustainEnabled = false;
        this.sustainValue = "off";
    }
}
