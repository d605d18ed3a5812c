/*
 * Registers a built UsbDevice with the shadow UsbManager, sends the attach broadcast through the
 * service, then reads ThermalRestrictionManager's OtgFlash level, expecting 1. Removing the device
 * and sending detach must bring the level to -1. A main-looper idle follows each broadcast, so
 * receivers and what they post have run before the read.
 */
package app.thermal3;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Looper;

import app.thermal2.ThermalRestrictionManager;

import com.sec.android.rensarix.RensarixService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A USB device attached turns into the OTG scenario, whose policy limits the OTG flash. */
@RunWith(RobolectricTestRunner.class)
public class OtgScenarioJobTest {
    @Test
    public void usbDeviceLimitsOtgFlash() {
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 80));
        RensarixService service = Robolectric.buildService(RensarixService.class).create().get();
        // The Builder needs a serial reader; this one answers with the serial "s" given to the
        // builder.
        UsbDevice device = new UsbDevice.Builder("/dev/bus/usb/001/002", 1, 2, 0, 0, 0, "m", "p", "1",
                new UsbConfiguration[0], "s", false, false, false, false, false).build(new IUsbSerialReader.Stub() {
                    @Override public String getSerial(String pkg) { return "s"; }
                });
        UsbManager usb = service.getSystemService(UsbManager.class);
        // true also grants this package permission for the device.
        shadowOf(usb).addOrUpdateUsbDevice(device, true);
        service.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ThermalRestrictionManager.getInstance(null, null).getRestriction("OtgFlash").getLevel());
        // The device leaves the manager's list before detach is sent, so a receiver that lists
        // devices then finds none.
        shadowOf(usb).removeUsbDevice(device);
        service.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-1, ThermalRestrictionManager.getInstance(null, null).getRestriction("OtgFlash").getLevel());
    }
}
