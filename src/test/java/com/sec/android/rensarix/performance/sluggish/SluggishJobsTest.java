/*
 * Sends one launch-entry broadcast through PerfStart and checks two results. After the daily
 * update, the per-package counts are saved as JSON in package_launch_count. After the weekly
 * cleanup, they are reported through the SemHqmManager that the test registers. Delivery uses
 * send, and the assertions read right after it, so the processing has finished when send returns.
 */
package com.sec.android.rensarix.performance.sluggish;

import static app.performance.PerfStart.send;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.SemHqmManager;
import android.provider.Settings;

import app.performance.DeviceProfile;
import app.performance.PerfStart;
import app.storage.DatabaseHelper;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SluggishJobsTest {
    @After
    public void clearFlags() {
        // The flag is static, so it is reset after each test; otherwise later tests in the JVM
        // would run with entry counting on.
        DeviceProfile.entryCountStatsEnabled = false;
    }

    @Test
    public void launchesAreCountedSavedDailyAndReportedWeekly() throws Exception {
        DeviceProfile.entryCountStatsEnabled = true;
        Application app = RuntimeEnvironment.getApplication();
        SemHqmManager hqm = new SemHqmManager();
        // Registered under this service name so the code under test finds this instance, whose
        // getSent() records every report passed to it.
        shadowOf(app).setSystemService("HqmManagerService", hqm);
        // The device is marked provisioned before start.
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.DEVICE_PROVISIONED, 1);
        Context context = PerfStart.start();
        // A single launch with ltime 1200 is expected to produce a maximum of 1200, which the test
        // checks as "CMAX":1200 in the report.
        send(new Intent("com.sec.android.intent.action.SG_ENTRY").putExtra("pkg", "com.example.app")
                .putExtra("cname", "com.example.app/com.example.app.Main").putExtra("ltime", 1200L).putExtra("type", 7));

        send(new Intent("com.sec.android.app.rensarix.SLUG_EVERY_DAY_UPDATE"));
        Cursor cursor = DatabaseHelper.getInstance(context).getReadableDatabase().rawQuery(
                "SELECT data_json FROM package_launch_count WHERE data_name = ?", new String[] {"PackageEntryCountStats"});
        assertTrue(cursor.moveToFirst());
        assertTrue(cursor.getString(0).contains("com.example.app"));
        cursor.close();

        send(new Intent("com.sec.android.app.rensarix.SLUG_EVERY_WEEK_CLEANUP"));
        String report = null;
        // Element 2 of each sent record is matched against "TTLS", and the report is taken from
        // element 7. If no record matches, report stays null and the assertion throws.
        for (List<Object> sent : hqm.getSent()) {
            if ("TTLS".equals(sent.get(2))) report = (String) sent.get(7);
        }
        assertTrue(report.contains("\"PACK\":\"com.example.app\""));
        assertTrue(report.contains("\"CMAX\":1200"));
    }
}
