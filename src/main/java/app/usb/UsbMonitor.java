/*
 * Rescans all connected USB devices on attach or detach broadcasts and reports four flags in a
 * UsbState. They say whether any device is present, any has an audio interface, any has only HID
 * interfaces, and any fits neither group. The flags live in fields that updateDeviceState
 * recomputes just before each event is built, so an event reflects the full device list at
 * handling time, not only the device named in the intent.
 */
package app.usb;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import java.util.Map;

import polling.BroadcastEventGenerator;

public class UsbMonitor extends BroadcastEventGenerator {

    private boolean hasDevices;
    private boolean hasAudio;
    private boolean hasHid;
    private boolean hasOther;

    @Override
    public String resetForceLog() {
        return UsbMonitor.class.getName();
    }

    @Override
    public IntentFilter createFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        return intentFilter;
    }

    @Override
    public UsbState createEvent(Context context, Intent intent) {
        updateDeviceState(context);
        return new UsbState(hasDevices, hasAudio, hasHid, hasOther);
    }

    void updateDeviceState(Context context) {
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        Map<String, UsbDevice> deviceList = usbManager.getDeviceList();
        // All flags are reset on every scan; hasDevices is set in both branches below.
        hasAudio = false;
        hasHid = false;
        hasOther = false;
        if (deviceList.size() == 0) {
            hasDevices = false;
        } else {
            hasDevices = true;
            for (UsbDevice usbDevice : deviceList.values()) {
                boolean deviceHasAudio = false;
                // Starts true so that any non-HID interface clears it; a device reporting zero
                // interfaces keeps it true and counts as HID.
                boolean deviceHasOnlyHid = true;
                int endValue = usbDevice.getInterfaceCount();
                for (int i = 0; i < endValue; i++) {
                    UsbInterface usbInterface = usbDevice.getInterface(i);
                    deviceHasAudio |= usbInterface.getInterfaceClass() == UsbConstants.USB_CLASS_AUDIO;
                    deviceHasOnlyHid &= usbInterface.getInterfaceClass() == UsbConstants.USB_CLASS_HID;

                }

                hasAudio |= deviceHasAudio;
                hasHid |= deviceHasOnlyHid;

                // A device with both audio and HID interfaces counts only as audio, and one with,
                // say, a single mass-storage interface sets hasOther.
                hasOther |= !deviceHasAudio && !deviceHasOnlyHid;
            }
        }
    }
}
