/*
 * Checks the maintenance-mode broadcast handshake of PowerService. The test builds the service on
 * its own HandlerThread and makes sure three databases exist on disk, one of them holding a known
 * row. It then sends the notify broadcast and idles the main looper so the receiver can copy the
 * databases into device-protected storage. Finally it checks that the response broadcast names the
 * package and that the copies exist, including that row.
 */
package com.sec.android.rensarix.power;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.HandlerThread;
import android.os.Looper;

import app.monitor3.MonitorManager;
import app.power3.RutDatabaseHelper;

import com.sec.android.rensarix.power.poweranomaly.BatteryStatsDbHelper;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** NOTIFY_PREPROCESSING_MAINTENANCE_MODE copies the three databases, then answers RESPONSE_PREPROCESSING_MAINTENANCE_MODE. */
@RunWith(RobolectricTestRunner.class)
public class MaintenanceCopyTest {
    @Test
    public void copiesDatabasesAndResponds() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 50));
        // Called only for its side effect: the singleton exists before PowerService is built.
        MonitorManager.getInstance(app);
        HandlerThread thread = new HandlerThread("power");
        thread.start();
        // The instance is not kept, because the test reaches it only through broadcasts.
        new PowerService(app, thread);
        // getWritableDatabase forces the file onto disk, so the copy step has a file to find.
        BatteryStatsDbHelper.obtainInstance(app).getWritableDatabase();
        // The fully qualified name is needed because the imported BatteryStatsDbHelper has the
        // same simple name. The row inserted here is the one the copy is later checked for.
        batterystats2.BatteryStatsDbHelper.getInstance(app).getWritableDatabase().execSQL("INSERT INTO app_list_table (uid) VALUES ('10123')");
        RutDatabaseHelper.getInstance(app).saveRutEntries(new ArrayList<>());
        // getDatabasePath("x") is used only to get the databases directory of device-protected
        // storage; mkdirs creates that directory so the copies have somewhere to go, and "x"
        // itself is never created.
        app.createDeviceProtectedStorageContext().getDatabasePath("x").getParentFile().mkdirs();

        app.sendBroadcast(new Intent("com.samsung.android.intent.action.NOTIFY_PREPROCESSING_MAINTENANCE_MODE"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // orElse(null) means a missing response shows up as a NullPointerException on the next
        // line, not as an assertion message.
        Intent response = shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "com.samsung.android.intent.action.RESPONSE_PREPROCESSING_MAINTENANCE_MODE".equals(i.getAction()))
                .findFirst().orElse(null);
        assertEquals("com.sec.android.rensarix", response.getStringExtra("android.intent.extra.PACKAGE_NAME"));
        assertTrue(app.createDeviceProtectedStorageContext().getDatabasePath("sec_batterystats_ext").exists());
        // The copy is opened read-only, so checking it cannot change it.
        SQLiteDatabase copy = SQLiteDatabase.openDatabase(app.createDeviceProtectedStorageContext().getDatabasePath("sec_batterystats").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        assertEquals(1, DatabaseUtils.queryNumEntries(copy, "app_list_table")); // the row written just before is in the copy
        copy.close();
    }
}
