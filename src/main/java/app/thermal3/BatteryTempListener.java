/*
 * Drives PanelTempController's pending flag (panelOn) and applied flag (chargingHot) from each
 * charge event's temperature, using the DeviceProps "BAT" reading unless it is -999. A reading of
 * -150 or lower turns the flag on and one of -100 or higher turns it off; readings in between keep
 * it. The applied flag is copied and apply() is called only when the two flags differ, which
 * schedules or cancels the panel write.
 */
package app.thermal3;

import app.power.DeviceProps;
import batterystats.BatteryStatusGeneratorBase;
import batterystats.ChargeEvent;
import polling.Event;

class BatteryTempListener extends BatteryStatusGeneratorBase {
    final PanelTempController controller;

    public void onChargeEvent(ChargeEvent event) {
        int temp = event.getTemperature();
        int fuelgaugeTemp = DeviceProps.getTemperature("BAT");
        if (fuelgaugeTemp != -999) {
            temp = fuelgaugeTemp;
        }
        if (temp <= -150) {
            if (!PanelTempController.isChargingHot(this.controller)) {
                PanelTempController.setEnabled(this.controller, true);
            }
        } else if (PanelTempController.isChargingHot(this.controller) && temp >= -100) {
            PanelTempController.setEnabled(this.controller, false);
        }
        if (PanelTempController.isPanelOn(this.controller) != PanelTempController.isChargingHot(this.controller)) {
            // The pending value is copied into chargingHot here, so the next event compares
            // against the new state.
            PanelTempController.setPanelOn(this.controller, PanelTempController.isPanelOn(this.controller));
            this.controller.apply();
        }

    }

    @Override
    public void onEventOccurred(Event event) {
        this.onChargeEvent((ChargeEvent) event);
    }

    BatteryTempListener(PanelTempController controller) {
        super();
        this.controller = controller;
    }
}
