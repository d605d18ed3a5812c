/*
 * Turns the biometric authentication start and stop broadcasts into BiometricState events.
 * createFilter subscribes to both actions, and createEvent updates the remembered authActive flag
 * from the action before wrapping it, so every event reports the latest known state rather than
 * only the action just received.
 */
package app.biometric;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import polling.BroadcastEventGenerator;

public class BiometricReceiver extends BroadcastEventGenerator {
    /**
     * Persists between broadcasts and starts false, so it reads inactive until a start broadcast
     * arrives.
     */
    private boolean authActive = false;

    @Override
    public String resetForceLog() {
        return BiometricReceiver.class.getName();
    }

    @Override
    public IntentFilter createFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.samsung.android.intent.action.BIOMETRIC_AUTHENTICATION_START");
        filter.addAction("com.samsung.android.intent.action.BIOMETRIC_AUTHENTICATION_STOP");
        return filter;
    }

    @Override
    public BiometricState createEvent(Context context, Intent intent) {
        String action = intent.getAction();

        // A null or unmatched action leaves the flag as it was, so the event repeats the previous
        // state.
        if (action != null) {
            if (action.equals("com.samsung.android.intent.action.BIOMETRIC_AUTHENTICATION_STOP")) {
                authActive = false;
            } else if (action.equals("com.samsung.android.intent.action.BIOMETRIC_AUTHENTICATION_START")) {
                authActive = true;
            }
        }

        return new BiometricState(authActive);
    }
}
