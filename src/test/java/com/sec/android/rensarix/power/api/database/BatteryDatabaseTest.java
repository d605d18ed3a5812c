/*
 * Checks the Room database sec_batterystats_history against a real SQLite file. The first two
 * tests use the DAOs directly: inserting, shifting timestamps, pruning outside a range and
 * grouping app rows. The migration tests write an older schema and version with raw SQLite, then
 * open it through Room, so what matters is the path Room finds from that stored version. From 17
 * the rows survive; from 15 the rows survive the single 15-to-16 step, but the later open starts
 * empty.
 */
package com.sec.android.rensarix.power.api.database;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.room.Room;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;

import app.batteryhistory.AppHistoryEntry;
import app.batteryhistory.BatteryEvent;
import app.batteryhistory.DeviceHistory;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** sec_batterystats_history on a real SQLite file: the DAOs, the time shift, the range prune, migration 17 to 18. */
@RunWith(RobolectricTestRunner.class)
public class BatteryDatabaseTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The migrations registered here are the only paths Room can take.
     * fallbackToDestructiveMigration makes any other stored version drop and recreate the tables,
     * and allowMainThreadQueries lets the tests run on the Robolectric main thread.
     */
    private BatteryDatabase open() {
        return Room.databaseBuilder(context, BatteryDatabase.class, "sec_batterystats_history")
                .addMigrations(BatteryDatabase.MIGRATION_15_16, BatteryDatabase.MIGRATION_17_18)
                .fallbackToDestructiveMigration().allowMainThreadQueries().build();
    }

    @Test
    public void shiftPruneAndOffset() {
        BatteryDatabase db = open();
        db.getDeviceHistoryDao().insertEvents(Arrays.asList(new DeviceHistory(1000, 2000, 5, 1, 10, 20, 1, 2, 3, 0, 0),
                new DeviceHistory(3000, 4000, 6, 1, 10, 20, 1, 2, 3, 0, 0)));
        db.getBatteryEventDao().insertAll(Arrays.asList(new BatteryEvent(1, 1500, 1, 80), new BatteryEvent(2, 3500, 2, 1)));
        // A shift of 500 moves the device rows to start at 1500 and 3500, and the events to update
        // times of 2000 and 4000.
        db.getDeviceHistoryDao().shiftTimes(500);
        db.getBatteryEventDao().shiftUpdateTimes(500);
        // Offset 1 is the second device row, whose start is 3000 plus 500, giving 3500.
        assertEquals(3500, db.getDeviceHistoryDao().getTimeAtOffset(1));
        // The ids 1 and 2 were given explicitly, so the last id is 2 before any pruning.
        assertEquals(2, db.getBatteryEventDao().getLastId());
        // With bounds 3000 to 5000, the device row starting at 1500 and the event at 2000 are
        // removed, while the row at 3500 and the event at 4000 stay.
        db.getDeviceHistoryDao().deleteOutside(3000, 5000);
        db.getBatteryEventDao().deleteOutside(3000, 5000);
        assertEquals(1, db.getDeviceHistoryDao().getCount());
        assertEquals(4000, ((BatteryEvent) db.getBatteryEventDao().getEventsBetween(0, 9000).get(0)).updateTime);
        db.close();
    }

    @Test
    public void appRowsGroupByStartAndDeleteByUid() {
        BatteryDatabase db = open();
        db.getAppHistoryDao().insertAll(Arrays.asList(new AppHistoryEntry(1000, 2000, 10001, 2.5, 1, 60, 30, 5, 1, 2, 3, 4, 0, 0, 7, 1),
                new AppHistoryEntry(1000, 2000, 10002, 1.5, 1, 60, 30, 5, 1, 2, 3, 4, 0, 0, 7, 1)));
        // Records are grouped by start time, so both uids fall under the single key 1000.
        assertEquals(2, db.getAppHistoryDao().queryAppRecords(0, 5000).get(1000L).size());
        db.getAppHistoryDao().deleteByUid(10001);
        // After uid 10001 is deleted, only 10002 is left, with its power of 1.5 summed from one
        // row.
        assertEquals(1.5, db.getAppHistoryDao().queryAppTotals(0, 5000).get(10002).power, 0.001);
        assertEquals(1, db.getAppHistoryDao().queryAppTotals(0, 5000).size());
        db.close();
    }

    /** The tables as the steps read them, with one row each in APP_HISTORY and DEVICE_HISTORY. */
    private void writeOld(int version) {
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("sec_batterystats_history"), null);
        old.execSQL("CREATE TABLE APP_HISTORY (start_time INTEGER NOT NULL, end_time INTEGER NOT NULL, uid INTEGER NOT NULL, power REAL NOT NULL, screen_power REAL NOT NULL, fg_time INTEGER NOT NULL, bg_time INTEGER NOT NULL, cpu_time INTEGER NOT NULL, wakelock_time INTEGER NOT NULL, mobile_packet INTEGER NOT NULL, wifi_packet INTEGER NOT NULL, wakeup_alarm INTEGER NOT NULL, gps_time INTEGER NOT NULL, audio_time INTEGER NOT NULL, mobile_active INTEGER NOT NULL, PRIMARY KEY(start_time, end_time, uid, power, screen_power, fg_time, bg_time, cpu_time, wakelock_time, mobile_packet, wifi_packet, wakeup_alarm, gps_time, audio_time, mobile_active))");
        old.execSQL("CREATE TABLE DEVICE_HISTORY (start_time INTEGER NOT NULL, end_time INTEGER NOT NULL, all_power REAL NOT NULL, screen_power REAL NOT NULL, screen_on_time INTEGER NOT NULL, screen_off_time INTEGER NOT NULL, screen_on_discharge INTEGER NOT NULL, screen_off_discharge INTEGER NOT NULL, PRIMARY KEY(start_time, end_time, all_power, screen_power, screen_on_time, screen_off_time, screen_on_discharge, screen_off_discharge))");
        old.execSQL("CREATE TABLE SYSTEM_HISTORY (start_time INTEGER NOT NULL, end_time INTEGER NOT NULL, drain_type INTEGER NOT NULL, power REAL NOT NULL, used_time INTEGER NOT NULL, PRIMARY KEY(start_time, end_time, drain_type, power, used_time))");
        old.execSQL("CREATE TABLE BATTERY_EVENT_HISTORY (id INTEGER NOT NULL, update_time INTEGER NOT NULL, event_type INTEGER NOT NULL, event_value INTEGER NOT NULL, PRIMARY KEY(id))");
        old.execSQL("INSERT INTO APP_HISTORY VALUES (1000, 2000, 10001, 2.5, 1, 60, 30, 5, 1, 2, 3, 4, 0, 0, 7)");
        old.execSQL("INSERT INTO DEVICE_HISTORY VALUES (1000, 2000, 5, 1, 10, 20, 1, 2)");
        old.setVersion(version);
        old.close();
    }

    @Test
    public void migrates17To18KeepingRows() {
        writeOld(17);
        BatteryDatabase db = open();
        // The row written by writeOld survives the migration, and the added bluetoothScan column
        // reads 0 for it.
        assertEquals(0, db.getAppHistoryDao().queryAppRecords(0, 5000).get(1000L).get(0).bluetoothScan);
        assertEquals(1, db.getDeviceHistoryDao().getCount());
        Cursor c = db.query("PRAGMA user_version", null);
        c.moveToFirst();
        assertEquals(18, c.getInt(0));
        c.close();
        db.close();
    }

    /** No 16 to 17 step exists: 15 to 16 keeps the rows, but from 15 or 16 no path reaches 18, so Room drops and recreates the tables. */
    @Test
    public void step15To16KeepsRowsButTheOpenStartsEmpty() {
        writeOld(15);
        // A plain helper at version 16 runs only the 15-to-16 step through onUpgrade. onCreate is
        // left empty because the file already exists at 15, so it is not called.
        SupportSQLiteOpenHelper step = new FrameworkSQLiteOpenHelperFactory().create(SupportSQLiteOpenHelper.Configuration.builder(context)
                .name("sec_batterystats_history").callback(new SupportSQLiteOpenHelper.Callback(16) {
                    @Override
                    public void onCreate(SupportSQLiteDatabase db) {
                    }

                    @Override
                    public void onUpgrade(SupportSQLiteDatabase db, int from, int to) {
                        BatteryDatabase.MIGRATION_15_16.migrate(db);
                    }
                }).build());
        // getWritableDatabase is what opens the file and triggers the upgrade to 16.
        Cursor c = step.getWritableDatabase().query("SELECT COUNT(*) FROM APP_HISTORY");
        c.moveToFirst();
        assertEquals(1, c.getInt(0));
        c.close();
        step.close();
        BatteryDatabase db = open(); // now at 16
        // The destructive fallback left both tables empty, even though the 15-to-16 step had kept
        // the row.
        assertEquals(0, db.getDeviceHistoryDao().getCount());
        assertEquals(0, db.getAppHistoryDao().queryAppRecords(0, 5000).size());
        db.close();
    }
}
