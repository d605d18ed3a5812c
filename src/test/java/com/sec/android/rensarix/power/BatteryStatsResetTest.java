package com.sec.android.rensarix.power;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.android.internal.os.SemBatterySipper;
import com.samsung.android.sdhms.SemBatteryStats;
import com.sec.android.rensarix.RensarixService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import platform.FrameworkExtras;

/** BATTERYSTATS_RESET from the start: the counters restart, the baseline is rebased, later polls count from it. */
@RunWith(RobolectricTestRunner.class)
public class BatteryStatsResetTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private void stats(double total, String action) {
        SemBatterySipper sipper = new SemBatterySipper();
        sipper.mDevPowerInfo.totalPower = total;
        FrameworkExtras.set("getSemBatteryUsageStats", sipper);
        app.sendBroadcast(new Intent(action));
        for (int round = 0; round < 2; round++) { // the poll's thread hands the snapshot to the collector's
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                shadowOf(looper).idleFor(Duration.ofSeconds(1));
            }
        }
    }

    @Test
    public void resetRebasesTheBaseline() throws Exception {
        shadowOf(app).grantPermissions("android.permission.BATTERY_STATS");
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 50));
        RensarixService start = Robolectric.buildService(RensarixService.class).create().get();
        PowerService service = (PowerService) ((List<?>) ReflectionHelpers.getField(start, "components")).stream()
                .filter(c -> c instanceof PowerService).findFirst().get();
        stats(112, "com.sec.android.alarm.refresh.battery_stats");
        stats(5, "com.samsung.server.BatteryStatsService.action.BATTERYSTATS_RESET"); // restarted: 0, new baseline 5
        stats(8, "com.sec.android.alarm.refresh.battery_stats"); // +3 from the new baseline

        for (Looper looper : ShadowLooper.getAllLoopers()) {
            shadowOf(looper).idleFor(Duration.ofMinutes(11));
        }
        @SuppressWarnings("unchecked")
        ArrayList<SemBatteryStats> stored = Executors.newSingleThreadExecutor().submit(
                () -> (ArrayList<SemBatteryStats>) service.getDetailedHistory(0, 0, System.currentTimeMillis() + 1000, true)).get();
        assertEquals(3.0, stored.get(stored.size() - 1).getTotalPowerUsage(), 0.001); // the reset closed the interval before; not 0: rebased on 5
    }
}
