/*
 * Starts the whole service, waits past the cooldown's start delay, and pushes HAL temperatures
 * until the static battery cooldown level becomes 1. It then checks the CHECK_COOLDOWN_LEVEL
 * broadcast. A system UI shutdown request is then broadcast, and the test checks that it comes
 * back as a started REQUEST_SHUTDOWN activity carrying the cooldown reason.
 */
package overheat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.sec.android.rensarix.RensarixService;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import vendor.samsung.hardware.thermal.V1_0.ISehThermal;
import vendor.samsung.hardware.thermal.V1_0.SehTemperature;

/** The started service: a hot battery (56 C) gives cooldown level 1; a shutdown request is passed on. */
@RunWith(RobolectricTestRunner.class)
public class CooldownJobTest {
    @Test
    public void hotBatteryBroadcastsCooldownLevel() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Global.putInt(app.getContentResolver(), "device_provisioned", 1);
        // Sticky, so the service's battery receiver gets the level when it registers during
        // create().
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 80));
        Robolectric.buildService(RensarixService.class).create();
        // Three minutes is past the two-minute delay before cooldown is armed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        // The temperatures are pushed again on each try, up to 200 × 30 ms, about 6 s, for the
        // service thread to read them. The loop exits as soon as level 1 is reached.
        for (int i = 0; i < 200 && CooldownManager.getBatteryCooldownLevel() != 1; i++) {
            ArrayList<SehTemperature> list = new ArrayList<>();
            list.add(new SehTemperature("AP", 0, 40f));
            // A 56 C battery reading, the value that should give level 1.
            list.add(new SehTemperature("BAT", 2, 56f));
            ISehThermal.setTemperatures(list);
            Thread.sleep(30);
        }
        Intent sent = shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "com.samsung.CHECK_COOLDOWN_LEVEL".equals(i.getAction())).findFirst().get();
        // findFirst().get() above throws if no CHECK_COOLDOWN_LEVEL broadcast was sent.
        assertEquals(1, sent.getIntExtra("battery_overheat_level", -1));
        // The system UI's shutdown request becomes the framework's shutdown request.
        shadowOf(app).grantPermissions("com.samsung.android.permission.SSRM_NOTIFICATION_PERMISSION");
        app.sendBroadcast(new Intent("com.android.systemui.power.action.ACTION_REQUEST_SHUTDOWN"));
        // Runs the main looper so the receiver handles the request before the started activity is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent shutdown = shadowOf(app).getNextStartedActivity();
        assertEquals("com.android.internal.intent.action.REQUEST_SHUTDOWN", shutdown.getAction());
        assertEquals("[SSRM] BatteryCoolDownMode", shutdown.getStringExtra("android.intent.extra.REBOOT_REASON"));
    }
}
