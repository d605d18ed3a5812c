/*
 * Builds a PowerService directly on its own HandlerThread and checks three outputs. The test feeds
 * two polls whose sipper fields are all derived from the total and the app power. After the
 * 10-minute sync, the stored interval must hold the deltas between the two polls.
 * sec_batterystats_ext is read through SmartManagerProvider: the day row older than a week must be
 * gone, and the current day must hold the accumulated values. Last, the app list table must empty
 * on a date change and on a full charge, and fill again on the next poll.
 */
package com.sec.android.rensarix.power;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.HandlerThread;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import app.monitor3.MonitorManager;

import com.android.internal.os.SemBatterySipper;
import com.android.internal.os.SemUidPowerInfo;
import com.samsung.android.sdhms.SemBatteryStats;
import com.sec.android.rensarix.RensarixHost;
import com.sec.android.rensarix.power.poweranomaly.BatteryStatsDbHelper;
import com.sec.android.rensarix.power.poweranomaly.SmartManagerProvider;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import platform.FrameworkExtras;

/**
 * Battery-stats polls become per-interval history (DEVICE_HISTORY, APP_HISTORY, SYSTEM_HISTORY) of the deltas, and the
 * week of day rows in sec_batterystats_ext; a date change and a full charge flush the per-app power tables.
 */
@RunWith(RobolectricTestRunner.class)
public class BatteryStatsSnapshotTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * For example, poll(112, 23) reports screen-on and idle time of 112000, idle power 56,
     * sub-screen discharge 112, and uid 10123 with power 23 and foreground time 2300.
     */
    private void poll(double total, double appPower) {
        SemBatterySipper sipper = new SemBatterySipper();
        sipper.mDevPowerInfo.totalPower = total;
        sipper.mDevPowerInfo.screenOnTime = (long) total * 1000;
        sipper.mDevPowerInfo.idlePower = total / 2;
        sipper.mDevPowerInfo.idleTime = (long) total * 1000;
        sipper.mDevPowerInfo.subScreenOnDischarge = (int) total;
        SemUidPowerInfo uid = new SemUidPowerInfo(10123);
        uid.power = appPower;
        uid.smearedPower = appPower;
        uid.fgTime = (long) appPower * 100;
        sipper.mUidPowerInfoList.add(uid);
        FrameworkExtras.set("getSemBatteryUsageStats", sipper);
        app.sendBroadcast(new Intent("com.sec.android.alarm.refresh.battery_stats"));
        idle(Duration.ofSeconds(1));
    }

    private static void idle(Duration d) {
        for (int round = 0; round < 2; round++) { // the poll's thread hands the snapshot to the collector's
            RensarixHost.stepEveryLooper(d);
        }
    }

    @SuppressWarnings("unchecked")
    private ArrayList<SemBatteryStats> history(PowerService service) throws Exception {
        return Executors.newSingleThreadExecutor().submit(() -> (ArrayList<SemBatteryStats>) service.getDetailedHistory(0, 0, System.currentTimeMillis() + 1000, true)).get();
    }

    @Test
    public void pollDeltasBecomeStoredIntervals() throws Exception {
        shadowOf(app).grantPermissions("android.permission.BATTERY_STATS");
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 50));
        // The MonitorManager singleton is created before PowerService is constructed.
        MonitorManager.getInstance(app);
        HandlerThread thread = new HandlerThread("power");
        thread.start();
        PowerService service = new PowerService(app, thread);
        idle(Duration.ofSeconds(1));
        SQLiteDatabase ext = BatteryStatsDbHelper.obtainInstance(app).getWritableDatabase();
        // Eight days of milliseconds, so this seeded row is older than the seven days kept.
        long weekAgo = System.currentTimeMillis() - 8 * 86400000L;
        ext.execSQL("INSERT INTO BATTERYSTATS (start_time, end_time) VALUES (?, ?)", new Object[] {weekAgo, weekAgo + 1000});
        poll(100, 20); // the baseline
        // The deltas from the baseline are: total 112 - 100 = 12, screen-on 112000 - 100000 =
        // 12000, uid power 23 - 20 = 3, and idle time 12000 ms, stored as 12 seconds.
        poll(112, 23);

        idle(Duration.ofMinutes(11)); // the 10-minute sync stores the in-memory interval
        ArrayList<SemBatteryStats> stored = history(service);
        SemBatteryStats last = stored.get(stored.size() - 1);
        assertEquals(12.0, last.getTotalPowerUsage(), 0.001);
        assertEquals(12000, last.getScreenOnTime());
        assertEquals(10123, last.getAppDetailUsages().get(0).getUid());
        assertEquals(3.0, last.getAppDetailUsages().get(0).getPowerUsage(), 0.001);
        assertEquals(7, last.getSysDetailUsages().get(0).getDrainType()); // idle drain
        assertEquals(12, last.getSysDetailUsages().get(0).getUsedTime()); // idle time is stored in seconds

        // the polls also fill sec_batterystats_ext: the day's BATTERYSTATS row and the uid's row in its day table
        SmartManagerProvider provider = Robolectric.setupContentProvider(SmartManagerProvider.class, "com.sec.smartmanager.provider");
        Cursor day = provider.query(Uri.parse("content://com.sec.smartmanager.provider/batterystat_ext/all_power"), null, null, null, null);
        assertEquals(1, day.getCount()); // the day row older than 7 days is pruned
        day.moveToFirst();
        // The day row's start_time selects its BATTERYSTATS row. Its sub-screen discharge is 100 +
        // 12 = 112, and the uid row below gives 20 + 3 = 23 the same way.
        Cursor row = BatteryStatsDbHelper.obtainInstance(app).getReadableDatabase().rawQuery("SELECT subscreen_on_discharge FROM BATTERYSTATS WHERE start_time = ?", new String[] {day.getString(day.getColumnIndexOrThrow("start_time"))});
        row.moveToFirst();
        assertEquals(112, row.getInt(0)); // both polls, like the uid power
        row.close();
        // Each day's per-uid table is addressed by that day's start_time in the URI path.
        Cursor uids = provider.query(Uri.parse("content://com.sec.smartmanager.provider/batterystat_ext/" + day.getLong(day.getColumnIndexOrThrow("start_time"))), null, null, null, null);
        uids.moveToFirst();
        assertEquals(10123, uids.getInt(uids.getColumnIndexOrThrow("uid")));
        assertEquals(23.0, uids.getDouble(uids.getColumnIndexOrThrow("power")), 0.001);

        assertEquals(1, apps());
        app.sendBroadcast(new Intent(Intent.ACTION_DATE_CHANGED));
        idle(Duration.ofSeconds(1));
        assertEquals(0, apps());
        poll(120, 30);
        assertEquals(1, apps());
        // A sticky status with level 100 and plugged 1 counts as a full charge, which empties the
        // app list again.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 100).putExtra("plugged", 1));
        idle(Duration.ofSeconds(1));
        assertEquals(0, apps());
    }

    private int apps() {
        // Counts the rows of app_list_table through its content provider and closes the cursor.
        Cursor c = app.getContentResolver().query(Uri.parse("content://com.sec.bartender.provider/app_list_table"), null, null, null, null);
        int count = c.getCount();
        c.close();
        return count;
    }
}
