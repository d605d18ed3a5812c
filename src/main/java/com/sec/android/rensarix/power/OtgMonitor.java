/*
 * Tracks OTG state and drives the "OtgFlash" thermal restriction from it. The constructor
 * registers OtgStateListener for USB state events, obtains the restriction, then scans the
 * attached USB devices once. Later changes arrive through the listener, which calls setOtgState.
 */
package com.sec.android.rensarix.power;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Handler;

import app.monitor3.MonitorManager;
import app.thermal.ThermalManager;
import app.thermal2.Limiter;
import app.thermal2.ThermalRestrictionManager;

import java.util.Iterator;
import java.util.Map;

public class OtgMonitor {
    private Limiter flashSwitch;
    /**
     * The last state pushed to the limiter; OtgStateListener compares against it to skip repeats.
     */
    boolean otgState = false;
    OtgStateListener otgListener = null;
    /**
     * These flags are set only by scanUsbDevices, which sets them to true and never resets them.
     */
    boolean hasHostDevice = false;
    boolean hasAccessory = false;
    boolean hasDevice = false;
    Handler handler;
    Context context;

    OtgMonitor(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        this.otgListener = new OtgStateListener(this);
        MonitorManager.getInstance(this.context).processEvent(this.otgListener);
        this.flashSwitch = ThermalRestrictionManager.getInstance(this.context, this.handler).getRestriction("OtgFlash");
        this.scanUsbDevices();
    }

    static void setOtgState(OtgMonitor otgmonitor, boolean state) {
        otgmonitor.applyOtgState(state);
    }
    private void applyOtgState(boolean state) {
        Limiter limiter = this.flashSwitch;
        // On maps to level 1 on the limiter, and off maps to level -1.
        int level = state ? 1 : -1;
        limiter.applyLevel(level);
        ThermalManager.logWithTag("OTG", ">>> OTG : " + state);
        otgState = state;
    }

    // A device counts when it has neither an audio interface nor only HID interfaces.
    void scanUsbDevices() {
        UsbManager manager = (UsbManager) this.context.getSystemService("usb");
        Map deviceList = manager.getDeviceList();
        if (deviceList.size() == 0) {
            return;
        }
        Iterator iterator = deviceList.values().iterator();
        while(iterator.hasNext()) {
            UsbDevice usbDevice = (UsbDevice)iterator.next();
            int interfaceCount = usbDevice.getInterfaceCount();
            boolean audioFlag = false;
            // hidFlag starts true, so a device with no interfaces counts as HID-only and sets
            // hasAccessory.
            boolean hidFlag = true;
            for (int iface = 0; iface < interfaceCount; ++iface) {
                UsbInterface usbInterface = usbDevice.getInterface(iface);
                audioFlag |= usbInterface.getInterfaceClass() == 1;
                hidFlag &= usbInterface.getInterfaceClass() == 3;
            }

            this.hasHostDevice |= audioFlag;
            this.hasAccessory |= hidFlag;
            // Examples: interface classes {1, 3} set hasHostDevice, {3, 3} set hasAccessory, and
            // {8} sets hasDevice.
            this.hasDevice |= !audioFlag && !hidFlag;
        }

        // The scan can only switch OTG on; when no matching device is found, the state is left as
        // it was.
        if (this.hasDevice) {
            this.applyOtgState(this.hasDevice);
        }
    }
}
