/*
 * Marks the thermal controller's battery as low from each charge event and then signals a thermal
 * state change.
 */
package app.cooldown;

import batterystats.BatteryStatusGeneratorBase;
import batterystats.ChargeEvent;
import polling.Event;

class BatteryLevelListener extends BatteryStatusGeneratorBase {

    final ThermalController owner;

    BatteryLevelListener(ThermalController controller) {
        owner = controller;
    }

    public void handleBatteryLevel(ChargeEvent event) {
        int level = event.getLevel();
        // The threshold is inclusive: level 15 counts as low, 16 does not.
        ThermalController.setBatteryLevelLow(owner, level <= 15);
        ThermalController.notifyThermalStateChanged(owner);
    }

    @Override
    public void onEventOccurred(Event event) {
        handleBatteryLevel((ChargeEvent) event);
    }
}
