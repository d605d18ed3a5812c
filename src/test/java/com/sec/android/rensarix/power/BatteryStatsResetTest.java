/*
 * Starts the service, takes its PowerService, and feeds it forced polls. Before each broadcast,
 * the test sets the total power the framework will report. Polls of 112, then a reset at 5, then 8
 * give a closed interval of 8 - 5 = 3. A date change at 20 then closes 20 - 8 = 12 in memory.
 * Finally, a shutdown delivered straight to the ShutdownReceiver stores 30 - 20 = 10 at once,
 * together with a type 4 event.
 */
package com.sec.android.rensarix.power;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;

import app.batteryhistory.BatteryEvent;
import app.batteryhistory.DeviceHistory;

import com.android.internal.os.SemBatterySipper;
import com.samsung.android.sdhms.SemBatteryStats;
import com.sec.android.rensarix.RensarixHost;
import com.sec.android.rensarix.RensarixService;
import com.sec.android.rensarix.power.api.database.BatteryDatabase;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

import platform.FrameworkExtras;

/** Forced polls from the start: BATTERYSTATS_RESET rebases the baseline; date change closes an interval; shutdown stores it. */
@RunWith(RobolectricTestRunner.class)
public class BatteryStatsResetTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private void stats(double total, String action) {
        SemBatterySipper sipper = new SemBatterySipper();
        sipper.mDevPowerInfo.totalPower = total;
        // The sipper is set before the broadcast so that the poll it triggers reads this total.
        FrameworkExtras.set("getSemBatteryUsageStats", sipper);
        app.sendBroadcast(new Intent(action));
        for (int round = 0; round < 2; round++) { // the poll's thread hands the snapshot to the collector's
            RensarixHost.stepEveryLooper(Duration.ofSeconds(1));
        }
    }

    @Test
    public void resetRebasesTheBaseline() throws Exception {
        shadowOf(app).grantPermissions("android.permission.BATTERY_STATS");
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 50));
        RensarixService start = Robolectric.buildService(RensarixService.class).create().get();
        PowerService service = (PowerService) ((List<?>) ReflectionHelpers.getField(start, "components")).stream()
                .filter(c -> c instanceof PowerService).findFirst().get();
        // This first poll only sets the baseline, 112.
        stats(112, "com.sec.android.alarm.refresh.battery_stats");
        stats(5, "com.samsung.server.BatteryStatsService.action.BATTERYSTATS_RESET"); // restarted: 0, new baseline 5
        stats(8, "com.sec.android.alarm.refresh.battery_stats"); // +3 from the new baseline

        // Eleven minutes carry the loopers past the 10-minute sync, so the closed interval is in
        // the database.
        RensarixHost.stepEveryLooper(Duration.ofMinutes(11));
        ArrayList<SemBatteryStats> stored = history(service);
        assertEquals(3.0, stored.get(stored.size() - 1).getTotalPowerUsage(), 0.001); // the reset closed the interval before; not 0: rebased on 5

        stats(20, Intent.ACTION_DATE_CHANGED); // +12, closed at the date change (in memory)
        assertEquals(12.0, history(service).get(history(service).size() - 1).getTotalPowerUsage(), 0.001);
        // Sets the total to 30 for the poll that the shutdown triggers, which stores 30 - 20 = 10.
        stats(30, "none");
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            if (w.broadcastReceiver instanceof polling.ShutdownReceiver) { // ACTION_SHUTDOWN as the system sends it, to all users
                // A PendingResult is attached before onReceive is called directly, as the system
                // provides one with every broadcast it delivers.
                w.broadcastReceiver.setPendingResult(new BroadcastReceiver.PendingResult(0, null, null, 0, false, false, null, -1, 0));
                w.broadcastReceiver.onReceive(app, new Intent(Intent.ACTION_SHUTDOWN));
            }
        }
        // Steps the loopers twice more, so that the work the shutdown handed off runs before the
        // database is read.
        stats(30, "none");
        BatteryDatabase db = BatteryDatabase.getInstance(app); // written at once, with a type 4 event, before any 10-minute sync
        // The database is read on a worker thread, like every other database call in these tests.
        List<DeviceHistory> rows = Executors.newSingleThreadExecutor().submit(() -> db.getDeviceHistoryDao().getEventsBetween(0, Long.MAX_VALUE)).get();
        assertEquals(10.0, rows.get(rows.size() - 1).totalPower, 0.001);
        List<BatteryEvent> events = Executors.newSingleThreadExecutor().submit(() -> db.getBatteryEventDao().getEventsBetween(0, Long.MAX_VALUE)).get();
        assertEquals(4, events.get(events.size() - 1).eventType);
        assertEquals(0, events.get(events.size() - 1).eventValue); // 1 would be the reset's
    }

    @SuppressWarnings("unchecked")
    private static ArrayList<SemBatteryStats> history(PowerService service) throws Exception {
        // The window ends one second past now, so rows stamped at the current time are included.
        return Executors.newSingleThreadExecutor().submit(
                () -> (ArrayList<SemBatteryStats>) service.getDetailedHistory(0, 0, System.currentTimeMillis() + 1000, true)).get();
    }
}
