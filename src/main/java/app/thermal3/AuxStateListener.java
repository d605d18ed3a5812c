/*
 * Copies the RNDIS-enabled flag from each USB state event into LowPerformanceController's
 * power-save flag, then refreshes the low-throughput state. The order matters: the refresh has to
 * see the new value.
 */
package app.thermal3;

import polling.Event;
import usb.UsbProviderBase;
import usb.UsbState;

class AuxStateListener extends UsbProviderBase {
    final LowPerformanceController controller;
    public void onUsbState(UsbState usbState) {
        LowPerformanceController.setPwrSaveFlag(this.controller, usbState.isRndisEnabled());
        LowPerformanceController.refreshLowTput(this.controller);
    }

    @Override
    public void onEventOccurred(Event event) {
        this.onUsbState((UsbState) event);
    }

    AuxStateListener(LowPerformanceController controller) {
        super();
        this.controller = controller;
    }
}
