/*
 * Stores whether each charge event reports USB connected in DirectPowerModeController.usbConnected
 * and calls applyState. That forwards "DirectPowerMode" only when the USB-or-dock value changes.
 */
package app.thermal3;

import batterystats.BatteryStatusGeneratorBase;
import batterystats.ChargeEvent;
import polling.Event;

class UsbPowerListener extends BatteryStatusGeneratorBase {
    final DirectPowerModeController controller;

    public void onChargeEvent(ChargeEvent event) {
        this.controller.usbConnected = event.isUsbConnected();
        this.controller.applyState();
    }

    @Override
    public void onEventOccurred(Event event) {
        this.onChargeEvent((ChargeEvent) event);
    }

    UsbPowerListener(DirectPowerModeController controller) {
        super();
        this.controller = controller;
    }
}
