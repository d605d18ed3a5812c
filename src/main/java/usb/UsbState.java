/*
 * Holds the rndis flag from the latest USB_STATE broadcast that carried extras.
 */
package usb;

import polling.Event;

public class UsbState implements Event {
    private boolean rndisEnabled;

    public UsbState(boolean rndisEnabled) {
        this.rndisEnabled = rndisEnabled;
    }

    public boolean isRndisEnabled() {
        return this.rndisEnabled;
    }
}
