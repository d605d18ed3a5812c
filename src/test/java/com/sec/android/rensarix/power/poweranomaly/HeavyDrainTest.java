/*
 * Checks the abusive-battery path while charging. A plugged battery state is delivered around
 * PowerService's construction and all loopers are idled. Then one [all] row and one per-uid row
 * are written through the bartender provider so that uid 10123 shows heavy drain in the last hour.
 * A battery-stats refresh broadcast then triggers the check, and the test expects an "aapp" record
 * in StatsCache and an HQM report naming the package.
 */
package com.sec.android.rensarix.power.poweranomaly;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.HandlerThread;
import android.os.SemHqmManager;

import app.monitor3.MonitorManager;

import com.android.internal.os.SemBatterySipper;
import com.sec.android.rensarix.RensarixHost;
import com.sec.android.rensarix.power.PowerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;

import platform.FrameworkExtras;

/**
 * While plugged in, a uid whose bartender rows of the last hour (over 10 minutes of battery time) give it more
 * than 1.0 of drain becomes an abusive-battery app: an "aapp" dump record and the HQM AAPP report.
 */
@RunWith(RobolectricTestRunner.class)
public class HeavyDrainTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void heavyDrainWhilePluggedIsRecordedAndReported() {
        // The plugged extra is 1, the AC type in BatteryManager, and status 2 is charging.
        Intent plugged = new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 50).putExtra("plugged", 1).putExtra("status", 2);
        app.sendStickyBroadcast(plugged);
        SemHqmManager hqm = new SemHqmManager();
        ((ShadowContextImpl) Shadow.extract(app.getBaseContext())).setSystemService("HqmManagerService", hqm);
        // The uid is mapped to a package so the record and the report can name com.example.app.
        shadowOf(app.getPackageManager()).setPackagesForUid(10123, "com.example.app");
        MonitorManager.getInstance(app);
        HandlerThread thread = new HandlerThread("power");
        thread.start();
        new PowerService(app, thread);
        app.sendStickyBroadcast(plugged); // the charge event gives the plugged type
        // The clock stands still: 10 s after the last snapshot a charge event takes one at once, which would then be
        // the window's oldest row.
        RensarixHost.idleAll();

        long now = System.currentTimeMillis();
        ContentValues all = new ContentValues();
        // The window runs from 16 to 1 minute ago, well inside the last hour.
        all.put("start_time", now - 960000);
        all.put("time", now - 60000);
        all.put("power", 100.0);
        // 900000 ms is 15 minutes, over the 10 minutes of battery time the check needs.
        all.put("screen_on_time", 900000L); // 15 minutes on battery
        all.put("screen_on_discharge", 20);
        app.getContentResolver().insert(Uri.parse("content://com.sec.bartender.provider/[all]"), all);
        ContentValues uid = new ContentValues();
        uid.put("app_start_time", now - 960000);
        uid.put("app_state", 0);
        uid.put("app_time", now - 60000);
        uid.put("app_power", 80.0); // 80 of 100 over a drop of 20: 1.6
        app.getContentResolver().insert(Uri.parse("content://com.sec.bartender.provider/app_power/10123"), uid);

        // An empty sipper gives the refresh a stats object without screen-wake data.
        FrameworkExtras.set("getSemBatteryUsageStats", new SemBatterySipper());
        app.sendBroadcast(new Intent("com.sec.android.alarm.refresh.battery_stats"));
        RensarixHost.idleAll();

        // StatsCache is static, and its dump doubles as the failure message.
        assertTrue(StatsCache.dumpRecords(), StatsCache.dumpRecords().contains("[aapp] com.example.app"));
        assertTrue(hqm.getSent().toString(), hqm.getSent().stream().anyMatch(r -> r.toString().contains("\"PACK\":\"com.example.app\"")));
    }
}
