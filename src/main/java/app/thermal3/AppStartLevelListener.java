/*
 * Keeps AppStartBooster.batteryLevel current from charge events; boostAppStart refuses to boost
 * while that level is below 20.
 */
package app.thermal3;

import batterystats.BatteryStatusGeneratorBase;
import batterystats.ChargeEvent;
import polling.Event;

class AppStartLevelListener extends BatteryStatusGeneratorBase {
    final AppStartBooster manager;

    AppStartLevelListener(AppStartBooster appStartBooster) {
        manager = appStartBooster;
    }

    public void handleLevel(ChargeEvent evt) {
        // There is no null check here, unlike the other listeners.
        AppStartBooster.setBatteryLevel(manager, evt.getLevel());
    }

    @Override
    public void onEventOccurred(Event evt) {
        handleLevel((ChargeEvent) evt);
    }
}
