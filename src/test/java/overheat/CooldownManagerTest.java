/*
 * Drives CooldownManager directly on the main looper. start() marks the device provisioned and
 * idles past the two-minute arming delay. One test follows the level-1 broadcast, the app-stop
 * broadcast 60 s later and the clearing broadcast. The other probes computeBatteryLevel around its
 * entry and exit points, both from the stored last level and on a dummy battery.
 */
package overheat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Battery cooldown: levels from battery temperature, the CHECK_COOLDOWN_LEVEL broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class CooldownManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private CooldownManager start() {
        Settings.Global.putInt(app.getContentResolver(), "device_provisioned", 1);
        CooldownManager manager = new CooldownManager(app, new Handler(Looper.getMainLooper()));
        // The cooldown is armed two minutes after the start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        return manager;
    }

    /**
     * Every CHECK_COOLDOWN_LEVEL broadcast so far, in the order sent.
     */
    private List<Intent> cooldownBroadcasts() {
        return shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "com.samsung.CHECK_COOLDOWN_LEVEL".equals(i.getAction())).toList();
    }

    @Test
    public void hotBatteryBroadcastsTheLevelThenStopsAppsAndClears() {
        CooldownManager manager = start();
        // A second argument of 560 is a hot battery reading.
        manager.updateBatteryCooldown(400, 560);
        assertEquals(1, CooldownManager.getBatteryCooldownLevel());
        assertEquals(1, cooldownBroadcasts().get(0).getIntExtra("battery_overheat_level", -1));
        // The app stop follows 60 s later with its own broadcast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(2, cooldownBroadcasts().size());
        assertEquals(1, cooldownBroadcasts().get(1).getIntExtra("batt_temp_level", -1));
        manager.updateBatteryCooldown(400, 490);
        // 490 drops the level to 0, and the clear is sent at once as the third broadcast.
        assertEquals(0, cooldownBroadcasts().get(2).getIntExtra("batt_temp_level", -1));
    }

    @Test
    public void levelsKeepTheirHysteresis() {
        CooldownManager manager = start();
        assertEquals(1, manager.computeBatteryLevel(0, 550));
        // computeBatteryLevel leaves lastBatteryLevel unchanged. If it had stored the 1 above, 540
        // would hold level 1 the way 520 does below.
        assertEquals(0, manager.computeBatteryLevel(0, 540));
        manager.lastBatteryLevel = 1;
        // With the last level at 1, 520 keeps level 1 while 500 drops it. So leaving level 1 needs
        // a lower reading than entering it, which happens somewhere between 541 and 550.
        assertEquals(1, manager.computeBatteryLevel(0, 520));
        assertEquals(0, manager.computeBatteryLevel(0, 500));
        assertEquals(2, manager.computeBatteryLevel(0, 850));
        // A dummy battery judges level 1 by the first temperature, at 750 and 700.
        manager.setDummyBattery(true);
        // The last level is reset so the dummy check starts from 0.
        manager.lastBatteryLevel = 0;
        assertEquals(0, manager.computeBatteryLevel(740, 600));
        // The second argument of 600 stays the same in both calls, so only the first argument
        // moves the level.
        assertEquals(1, manager.computeBatteryLevel(750, 600));
    }
}
