/*
 * Tracks car mode from the platform's enter and exit car-mode broadcasts and emits one
 * CarModeState per broadcast. createEvent first sets the stored carModeOn flag from the action,
 * then snapshots that flag into the event.
 */
package app.carmode;

import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import polling.BroadcastEventGenerator;

public class CarModeReceiver extends BroadcastEventGenerator {
    /**
     * Starts false and survives between broadcasts; only the enter and exit actions change it, so
     * a null action reports the previous value.
     */
    private boolean carModeOn = false;

    @Override
    public String resetForceLog() {
        return CarModeReceiver.class.getName();
    }

    @Override
    public IntentFilter createFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(UiModeManager.ACTION_ENTER_CAR_MODE);
        filter.addAction(UiModeManager.ACTION_EXIT_CAR_MODE);
        return filter;
    }

    @Override
    public CarModeState createEvent(Context context, Intent intent) {
        String action = intent.getAction();

        if (action != null) {
            if (UiModeManager.ACTION_ENTER_CAR_MODE.equals(action)) {
                carModeOn = true;
            } else if (UiModeManager.ACTION_EXIT_CAR_MODE.equals(action)) {
                carModeOn = false;
            }
        }

        return new CarModeState(carModeOn);
    }
}
