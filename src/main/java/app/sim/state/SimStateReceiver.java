/*
 * Broadcast-driven generator that listens only for the SIM state change action and turns each
 * matching intent into a SimStateInfo event.
 */
package app.sim.state;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import polling.BroadcastEventGenerator;

public class SimStateReceiver extends BroadcastEventGenerator {
    private String lastState = "";

    @Override
    public String resetForceLog() {
        return SimStateReceiver.class.getName();
    }

    @Override
    public IntentFilter createFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.SIM_STATE_CHANGED");
        return filter;
    }

    @Override
    public SimStateInfo createEvent(Context context, Intent intent) {
        // getStringExtra returns null when the extra is absent, so both lastState and the event
        // may then hold null.
        String ss = intent.getStringExtra("ss");
        this.lastState = ss;
        return new SimStateInfo(ss);
    }
}
