/*
 * Checks that a USB-powered battery status adds DirectPowerMode to SsrmSettingsEngine's active
 * scenarios and that an unplugged one removes it. Each status replaces the sticky
 * ACTION_BATTERY_CHANGED. RensarixHost.advance then moves the clock one second and idles every
 * looper before the scenario set is read.
 */
package app.thermal3;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import app.thermal2.SsrmSettingsEngine;

import com.sec.android.rensarix.RensarixHost;
import com.sec.android.rensarix.RensarixService;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Power from a USB cable turns the DirectPowerMode scenario on; unplugged, it turns off. */
@RunWith(RobolectricTestRunner.class)
public class DirectPowerModeJobTest {
    @Test
    public void usbPowerTurnsDirectPowerModeOn() {
        Application app = RuntimeEnvironment.getApplication();
        // A sticky battery status exists before the service is created, so a receiver it registers
        // gets one at once.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 80));
        Robolectric.buildService(RensarixService.class).create();
        // plugged 2 is BatteryManager.BATTERY_PLUGGED_USB and status 2 is BATTERY_STATUS_CHARGING.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 80).putExtra("plugged", 2).putExtra("status", 2));
        RensarixHost.advance(1, Duration.ofSeconds(1));
        assertTrue(SsrmSettingsEngine.getInstance().getActiveScenarioNames().contains("DirectPowerMode"));
        // plugged 0 means no power source, and status 3 is BATTERY_STATUS_DISCHARGING.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 80).putExtra("plugged", 0).putExtra("status", 3));
        RensarixHost.advance(1, Duration.ofSeconds(1));
        assertFalse(SsrmSettingsEngine.getInstance().getActiveScenarioNames().contains("DirectPowerMode"));
    }
}
