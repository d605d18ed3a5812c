/*
 * Turns each charge event into the charger slot of the tracker's shared arrays: an active flag and
 * a level of 0, 1 or 2. onEventOccurred casts the incoming event and hands it to
 * updateChargingState. The values it writes reach ComponentInfo only when the tracker's
 * commitComponentStates later runs.
 */
package app.thermal2;

import android.os.BatteryManager;

import batterystats.BatteryStatusGeneratorBase;
import batterystats.ChargeEvent;
import com.sec.android.rensarix.thermal.siop.ComponentInfo;
import polling.Event;

// Tracks the charging component state: active while charging or full.
class ChargingStateListener extends BatteryStatusGeneratorBase {
    final ThermalComponentTracker tracker;

    ChargingStateListener(ThermalComponentTracker tracker) {
        this.tracker = tracker;
    }

    public void updateChargingState(ChargeEvent event) {
        int status = event.getStatus();
        int health = event.getHealth();
        // The getters return the tracker's own arrays, not copies, so the writes below change the
        // tracker's state directly.
        boolean[] activeComponents = ThermalComponentTracker.getActiveComponents(tracker);
        int[] componentLevels = ThermalComponentTracker.getComponentLevels(tracker);

        if (status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL) {
            activeComponents[ComponentInfo.CHG.getId()] = true;
            // Fast charging or a health value of 4 gives level 2. Any other charging or full state
            // gives 1, and every other status gives 0 with the flag cleared.
            if (event.isFastCharging() || health == 4) {
                componentLevels[ComponentInfo.CHG.getId()] = 2;
            } else {
                componentLevels[ComponentInfo.CHG.getId()] = 1;
            }
        } else {
            activeComponents[ComponentInfo.CHG.getId()] = false;
            componentLevels[ComponentInfo.CHG.getId()] = 0;
        }
    }

    @Override
    public void onEventOccurred(Event event) {
        // The cast throws ClassCastException if an event of any other type reaches this listener.
        updateChargingState((ChargeEvent) event);
    }
}
