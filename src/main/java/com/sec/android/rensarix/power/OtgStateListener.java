/*
 * Forwards USB state events to OtgMonitor and applies only changes in OTG connection; the flag is
 * written before setOtgState, which writes the same value again.
 */
package com.sec.android.rensarix.power;

import app.usb.UsbState;
import app.usb.UsbStateSourceBase;

class OtgStateListener extends UsbStateSourceBase {
    final OtgMonitor owner;

    OtgStateListener(OtgMonitor otgmonitor) {
        owner = otgmonitor;
    }

    public void handleOtg(UsbState event) {
        boolean otgState = event.isOtgConnected();
        if (owner.otgState != otgState) {
            owner.otgState = otgState;
            OtgMonitor.setOtgState(owner, otgState);
        }
    }

    @Override
    public void onEventOccurred(polling.Event event) {
        handleOtg((UsbState) event);
    }
}
