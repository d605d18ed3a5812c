/*
 * Event built once from four USB flags; listeners read it through isOtgConnected.
 */
package app.usb;

import polling.Event;

/**
 * Attached USB devices after one attach or detach broadcast of UsbMonitor.
 */
public class UsbState implements Event {
    private boolean hasDevices;
    private boolean hasAudio;
    private boolean hasHid;
    private boolean hasOther;

    public UsbState(boolean hasDevices, boolean hasAudio, boolean hasHid, boolean hasOther) {
        this.hasDevices = hasDevices;
        this.hasAudio = hasAudio;
        this.hasHid = hasHid;
        this.hasOther = hasOther;
    }

    public boolean isOtgConnected() {
        // Returns the hasDevices flag as passed, whatever kind of device is attached.
        return hasDevices;
    }
}
