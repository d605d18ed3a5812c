/*
 * Seeds the battery database with one row over each cap, then starts the service and pulls its
 * PowerService. The test then sends a uid removal, a clock change, a soft reset and a package data
 * clearing, in that order. After each one it reads the stored rows through the dump,
 * getDetailedHistory or getHistory. Every database call goes through offMain. State carries from
 * step to step, so each assertion depends on the steps before it.
 */
package com.sec.android.rensarix.power;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;

import app.batteryhistory.AppHistoryEntry;
import app.batteryhistory.BatteryEvent;
import app.batteryhistory.DeviceHistory;

import com.samsung.android.sdhms.SemBatteryEventHistory;
import com.samsung.android.sdhms.SemBatteryStats;
import com.sec.android.rensarix.RensarixHost;
import com.sec.android.rensarix.RensarixService;
import com.sec.android.rensarix.power.api.database.BatteryDatabase;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

/** The stored battery history from the start: capped, then following uid removal, clock change, soft reset, data clearing. */
@RunWith(RobolectricTestRunner.class)
public class BatteryHistoryEventsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Room refuses the main thread, as binder calls never run there. */
    private static <T> T offMain(Callable<T> call) throws Exception {
        // Each call makes a new single-thread executor and blocks on get(); a failure in the call
        // surfaces as an ExecutionException.
        return Executors.newSingleThreadExecutor().submit(call).get();
    }

    private void send(Intent intent) {
        app.sendBroadcast(intent);
        // Two one-second rounds on every looper let work that one looper hands to another also
        // finish before the test reads.
        for (int round = 0; round < 2; round++) {
            RensarixHost.stepEveryLooper(Duration.ofSeconds(1));
        }
    }

    @SuppressWarnings("unchecked")
    @Test
    public void rowsAreCappedAndFollowEvents() throws Exception {
        shadowOf(app).grantPermissions("android.permission.BATTERY_STATS");
        // One hour back, so all seeded timestamps lie in the past and inside the later query
        // windows.
        long t = System.currentTimeMillis() - 3600000;
        List<DeviceHistory> intervals = new ArrayList<>();
        List<BatteryEvent> events = new ArrayList<>();
        // Row i is stamped t + i: events run 1 to 6001 and intervals 1 to 3001, so t + 3001 is the
        // newest interval.
        for (int i = 1; i <= 6001; i++) { // one row over each cap (3000 intervals, 6000 events)
            events.add(new BatteryEvent(i, t + i, 1, 50));
            if (i <= 3001) intervals.add(new DeviceHistory(t + i, t + i + 1, 5, 1, 10, 20, 1, 2, 3, 0, 0));
        }
        BatteryDatabase db = BatteryDatabase.getInstance(app);
        offMain(() -> {
            db.getDeviceHistoryDao().insertEvents(intervals);
            db.getBatteryEventDao().insertAll(events);
            // Both app rows belong to that newest interval: uid 10123 is removed later, and 10124
            // must survive.
            db.getAppHistoryDao().insertAll(Arrays.asList(new AppHistoryEntry(t + 3001, t + 3002, 10123, 2, 1, 60, 30, 5, 1, 2, 3, 4, 0, 0, 7, 1),
                    new AppHistoryEntry(t + 3001, t + 3002, 10124, 1, 1, 60, 30, 5, 1, 2, 3, 4, 0, 0, 7, 1)));
            return null;
        });
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 50));
        RensarixService start = Robolectric.buildService(RensarixService.class).create().get();
        // Wall time and boot time are read together so the later clock shift can be measured
        // against both.
        long wall = System.currentTimeMillis(), boot = SystemClock.elapsedRealtime();
        // PowerService is found in the service's private components list by type.
        PowerService service = (PowerService) ((List<?>) ReflectionHelpers.getField(start, "components")).stream()
                .filter(c -> c instanceof PowerService).findFirst().get();
        send(new Intent("android.intent.action.UID_REMOVED").putExtra(Intent.EXTRA_UID, 10123));

        StringWriter out = new StringWriter(); // the start's prune deletes up to the time at offset (rows - cap): one below each cap
        offMain(() -> { service.dump(new PrintWriter(out), new String[] {"Power"}); return null; });
        // 3001 intervals against a cap of 3000 delete the rows up to offset 1, t + 1 and t + 2,
        // leaving 3001 - 2 = 2999; the events likewise leave 6001 - 2 = 5999.
        assertTrue(out.toString(), out.toString().contains("# of intervalBatteryStats : 2999 / 3000"));
        assertTrue(out.toString().contains("# of batteryEventHistoryData : 5999 / 6000"));
        List<SemBatteryStats> stats = offMain(() -> service.getDetailedHistory(0, t + 3001, t + 3002, true));
        assertEquals(1, stats.get(0).getAppDetailUsages().size()); // the removed uid's rows are gone
        assertEquals(10124, stats.get(0).getAppDetailUsages().get(0).getUid());

        ShadowSystemClock.advanceBy(Duration.ofHours(1)); // wall clock set back an hour against the boot clock
        // shift is how far the wall clock moved beyond the boot clock. The newest interval is
        // expected to move by that amount, within a minute's tolerance.
        long shift = (System.currentTimeMillis() - wall) - (SystemClock.elapsedRealtime() - boot);
        send(new Intent(Intent.ACTION_TIME_CHANGED));
        stats = offMain(() -> service.getDetailedHistory(0, 0, System.currentTimeMillis(), true));
        SemBatteryStats newest = stats.get(stats.size() - 1);
        assertEquals(t + 3001 + shift, newest.getStartTimestamp(), 60000); // intervals and their app rows move together
        assertEquals(10124, newest.getAppDetailUsages().get(0).getUid());

        long reset = System.currentTimeMillis() - 1800000;
        Intent soft = new Intent("com.samsung.android.sm.ACTION_PUSH_AUTO_REBOOT_DATA").putExtra("extra_auto_reset_timestamp", reset)
                .putExtra("extra_auto_reset_plugged_state", 1);
        // A copy is sent so that putting the level on soft afterwards cannot change the intent
        // already delivered.
        send(new Intent(soft)); // no level: ignored
        send(soft.putExtra("extra_auto_reset_battery_level", 33));
        // The window spans reset ± 1000 ms. The stored level event is stamped one millisecond
        // before reset, followed by the plugged event and a type 4 event.
        List<SemBatteryEventHistory> history = offMain(() -> service.getHistory(reset - 1000, reset + 1000, 7));
        assertEquals(3, history.size());
        assertEquals(reset - 1, history.get(0).getUpdatedTimestamp());
        assertEquals(33, history.get(0).getValue());
        assertEquals(1, history.get(1).getValue()); // plugged
        assertEquals(4, history.get(2).getType());

        // Data is cleared for this app's own package, after which nothing is left in that window.
        send(new Intent("android.intent.action.PACKAGE_DATA_CLEARED", Uri.parse("package:" + app.getPackageName())));
        assertEquals(0, offMain(() -> service.getHistory(reset - 1000, reset + 1000, 7)).size()); // unsaved events dropped
    }
}
