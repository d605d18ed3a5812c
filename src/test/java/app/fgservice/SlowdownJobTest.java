/*
 * Checks the background-process slowdown. With the screen off and AP at 45.5 C, the policy sets a
 * frozen time of 5. A busy process reported through the frequency service then gets slowed down,
 * and once it goes idle the Thermal dump lists it in its slowdown history.
 */
package app.fgservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemProperties;

import app.power.FeatureFlags;
import app.manager.HostShadows;
import app.manager.ThermalStart;

import com.sec.android.rensarix.RensarixHost;
import com.sec.android.rensarix.RensarixService;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import platform.FrameworkExtras;

@RunWith(RobolectricTestRunner.class)
public class SlowdownJobTest {
    @Test
    public void busyBackgroundProcessIsSlowedWhileFrozenAndLoggedInTheThermalDump() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SystemProperties.set("ro.product_ship", "false");
        FeatureFlags.enabled = true;
        FeatureFlags.backgroundCpusetEnabled = true;
        FeatureFlags.BACKGROUND_CPUSET = true;
        FeatureFlags.dumpAbnormalProcess = true;
        FrameworkExtras.set("isFreezableUid/10100", true);
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED));
        IBinder binder = Robolectric.buildService(RensarixService.class).create().get().onBind(null);
        // Screen off is sent and the main looper idled, so the service has handled it before the
        // temperature rises.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        // the shipped policy's BackgroundCpuset limit: 5 from AP 45 C
        ThermalStart.setAp(45.5f);
        assertEquals(5, HostShadows.Device.frequency.getFrozenTime());
        // the device's frequency service samples the busy process each minute
        HostShadows.Device.frequency.setProcess(4321, 10100, "com.example.app", 30);
        // Steps one second at a time, at most 100 times, and stops as soon as a slowdown call for
        // pid 4321 is recorded. A hundred seconds covers more than one one-minute sample.
        for (int i = 0; i < 100 && FrameworkExtras.get("setProcessSlowdown/4321") == null; i++) {
            RensarixHost.advance(1, Duration.ofSeconds(1));
        }
        assertEquals(true, FrameworkExtras.get("setProcessSlowdown/4321"));
        // The process is reported at 0 and 70 more seconds pass, beyond the next one-minute
        // sample, before the dump is read.
        HostShadows.Device.frequency.setProcess(4321, 10100, "com.example.app", 0);
        RensarixHost.advance(70, Duration.ofSeconds(1));
        String dump = FgServiceFilterTest.dumpsys(binder, "Thermal");
        assertTrue(dump, dump.contains("[SLOWDOWN HISTORY]\n    4321(com.example.app), "));
    }
}
