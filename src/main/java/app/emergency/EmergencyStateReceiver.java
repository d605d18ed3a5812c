/*
 * Generates an EmergencyStateEvent for each emergency state change broadcast, remembering the last
 * reason and flag.
 */
package app.emergency;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import polling.BroadcastEventGenerator;

public class EmergencyStateReceiver extends BroadcastEventGenerator {
    /**
     * Stays -1 until the first broadcast arrives.
     */
    private int lastReason = -1;
    private boolean emergency = false;

    @Override
    public String resetForceLog() {
        return EmergencyStateReceiver.class.getName();
    }

    @Override
    public IntentFilter createFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.samsung.intent.action.EMERGENCY_STATE_CHANGED");
        return filter;
    }

    @Override
    public EmergencyStateEvent createEvent(Context context, Intent intent) {
        this.lastReason = intent.getIntExtra("reason", 0);
        // Only reason 3 counts as an emergency; a missing extra reads as 0 and so gives false.
        this.emergency = this.lastReason == 3;
        return new EmergencyStateEvent(this.lastReason, this.emergency);
    }
}
