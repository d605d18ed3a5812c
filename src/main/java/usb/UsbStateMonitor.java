/*
 * Publishes a UsbState for each USB_STATE broadcast, reading the rndis boolean from its extras.
 */
package usb;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import polling.BroadcastEventGenerator;

public class UsbStateMonitor extends BroadcastEventGenerator {
    private boolean rndisEnabled = false;

    @Override
    public String resetForceLog() {
        return UsbStateMonitor.class.getName();
    }

    @Override
    public IntentFilter createFilter() {
        IntentFilter i = new IntentFilter();
        i.addAction("android.hardware.usb.action.USB_STATE");
        return i;
    }

    @Override
    public UsbState createEvent(Context c, Intent b) {
        Bundle extras = b.getExtras();
        // An intent with no extras keeps the previous rndisEnabled, which starts false, while
        // extras without the rndis key give false.
        if (extras != null) {
            this.rndisEnabled = extras.getBoolean("rndis", false);
        }
        return new UsbState(this.rndisEnabled);
    }
}
