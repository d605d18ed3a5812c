/*
 * Passes the OTG-connected flag of each USB state event to OtgMonitor.applyOtg, with no change
 * detection.
 */
package app.thermal3;

import polling.Event;
import app.usb.UsbStateSourceBase;
import app.usb.UsbState;

class OtgStateListener extends UsbStateSourceBase {
    final OtgMonitor owner;

    OtgStateListener(OtgMonitor otgMonitor) {
        owner = otgMonitor;
    }

    public void handleOtgEvent(UsbState evt) {
        owner.applyOtg(evt.isOtgConnected());
    }

    @Override
    public void onEventOccurred(Event evt) {
        handleOtgEvent((UsbState) evt);
    }
}
