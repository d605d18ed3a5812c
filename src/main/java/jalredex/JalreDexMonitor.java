/*
 * Turns each broadcast matched by createFilter into a JalreDexState holding its Rat and Band
 * extras; resetForceLog returns the class name, the same string JalreDexProviderBase gives as its
 * generator identifier.
 */
package jalredex;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import polling.BroadcastEventGenerator;

/**
 * Builds a fresh JalreDexState from each broadcast and keeps no state between them.
 */
public class JalreDexMonitor extends BroadcastEventGenerator {
    @Override
    public String resetForceLog() {
        return JalreDexMonitor.class.getName();
    }

    @Override
    public IntentFilter createFilter() {
        IntentFilter i = new IntentFilter();
        i.addAction("com.sec.intent.action.CP_CHAN_INFO");
        return i;
    }

    @Override
    public JalreDexState createEvent(Context c, Intent b) {
        // A broadcast without the Rat or Band extra yields -1 for that value, so -1 marks an
        // absent field.
        int rat = b.getIntExtra("Rat", -1);
        int band = b.getIntExtra("Band", -1);

        return new JalreDexState(rat, band);
    }
}
