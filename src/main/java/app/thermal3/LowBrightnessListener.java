/*
 * Sets LowPerformanceController's battery-level flag from each charge event and then refreshes the
 * low-throughput state. The flag is true at level 15 or below and false above it, so 15 gives true
 * and 16 gives false.
 */
package app.thermal3;

import batterystats.BatteryStatusGeneratorBase;
import batterystats.ChargeEvent;
import polling.Event;

class LowBrightnessListener extends BatteryStatusGeneratorBase {
    final LowPerformanceController controller;
    public void onChargeEvent(ChargeEvent event) {
        int level = event.getBatteryLevel();
        LowPerformanceController.setBatteryLevelOk(this.controller, level <= 15);
        LowPerformanceController.refreshLowTput(this.controller);
    }

    @Override
    public void onEventOccurred(Event event) {
        this.onChargeEvent((ChargeEvent) event);
    }

    LowBrightnessListener(LowPerformanceController controller) {
        super();
        this.controller = controller;
    }
}
