/*
 * Tracks the screen on/off state from broadcasts and publishes a ScreenStateEvent only when the
 * state really changes. The constructor seeds the state from PowerManager's interactive flag when
 * MonitorManager supplies a context, and stores it as the initial last event. createFilter lists
 * the normal and proximity-driven on/off actions, and createEvent maps each of them to on or off.
 */
package device.events;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;

import app.monitor3.MonitorManager;
import app.power.RensarixLog;

import polling.BroadcastEventGenerator;

public class ScreenStateReceiver extends BroadcastEventGenerator {
    static String TAG = "g";
    private boolean screenOn = false;

    public ScreenStateReceiver() {
        Context context = MonitorManager.getContext();
        if (context != null) {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // Without a context or a PowerManager the state starts as off.
            screenOn = pm != null ? pm.isInteractive() : false;
        }
        setLastEvent(new ScreenStateEvent(screenOn));
    }

    @Override
    public String resetForceLog() {
        return ScreenStateReceiver.class.getName();
    }

    @Override
    public IntentFilter createFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.SCREEN_ON");
        filter.addAction("android.intent.action.SCREEN_OFF");
        filter.addAction("android.intent.action.ACTION_SCREEN_ON_BY_PROXIMITY");
        filter.addAction("android.intent.action.ACTION_SCREEN_OFF_BY_PROXIMITY");
        return filter;
    }

    @Override
    public ScreenStateEvent createEvent(Context context, Intent intent) {
        String action = intent.getAction();
        // A null or unlisted action keeps the current state, so it falls into the mismatch branch
        // below.
        boolean curScreen = screenOn;
        if (action != null) {
            switch (action) {
                case "android.intent.action.SCREEN_ON":
                case "android.intent.action.ACTION_SCREEN_ON_BY_PROXIMITY":
                    curScreen = true;
                    break;
                case "android.intent.action.SCREEN_OFF":
                case "android.intent.action.ACTION_SCREEN_OFF_BY_PROXIMITY":
                    curScreen = false;
                    break;
            }
        }
        // With the state already on, a second SCREEN_ON leaves curScreen equal, logs an error and
        // returns null, so no event is created.
        if (screenOn != curScreen) {
            screenOn = curScreen;
            return new ScreenStateEvent(screenOn);
        } else {
            RensarixLog.logError(TAG, "Screen on/off not match");
            return null;
        }
    }
}
