/*
 * Turns PELNERIA_LIMIT broadcasts into LimitState events built from the isLimit extra. The limited
 * field remembers the last value, so an intent without an action repeats it. limited starts false,
 * and a missing extra also gives false.
 */
package pelneria;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import polling.RegisteredEventGenerator;

public class PelneriaLimitMonitor extends RegisteredEventGenerator {
    private Boolean limited = Boolean.valueOf(false);

    @Override
    public String resetForceLog() {
        return PelneriaLimitMonitor.class.getName();
    }

    @Override
    public IntentFilter createFilter() {
        IntentFilter i = new IntentFilter();
        i.addAction("com.sec.android.app.rensarix.PELNERIA_LIMIT");
        return i;
    }

    @Override
    public LimitState createEvent(Context context, Intent b) {
        // Keeps the last known value when the intent carries no action
        if (b.getAction() != null) {
            // limited is never null here, because it starts as a Boolean and is only replaced by
            // valueOf results.
            this.limited = Boolean.valueOf(b.getBooleanExtra("isLimit", false));
        }
        return new LimitState(this.limited.booleanValue());
    }
}
