/*
 * Declares the Room database for battery history, with one DAO accessor per history table and a
 * single lazily created instance shared by the whole process.
 */
package com.sec.android.rensarix.power.api.database;

import app.power.RensarixLog;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import app.batteryhistory.AppHistoryDao;
import app.batteryhistory.BatteryEventDao;
import app.batteryhistory.HistoryDao;
import app.batteryhistory.SystemHistoryDao;

import androidx.room.migration.Migration;

public abstract class BatteryDatabase extends RoomDatabase {
    /* package */ static final String TAG = "BatteryDatabase";

    public abstract BatteryEventDao getBatteryEventDao();
    public abstract AppHistoryDao getAppHistoryDao();
    public abstract HistoryDao getDeviceHistoryDao();
    public abstract SystemHistoryDao getSystemHistoryDao();

    /**
     * Created once by getInstance and then reused; the Context passed on any later call is
     * ignored.
     */
    private static BatteryDatabase instance;

    /*
     * Migration rule from version 15 to 16
     */
    /* package */ static final Migration MIGRATION_15_16 = new Migration15To16(15, 16);


    /*
     * Migration rule from version 17 to 18
     */
    /* package */ static final Migration MIGRATION_17_18 = new Migration17To18(17, 18);


    /*
     * Get singleton instance
     */
    public static BatteryDatabase getInstance(Context context) {
        synchronized (BatteryDatabase.class) {
            // The class lock makes the check and the creation one atomic step, so two threads
            // calling at the same time on first use still produce a single instance.
            if(instance == null) {
                RensarixLog.logInfoTagged(TAG, "Create room");
                // Opens the file sec_batterystats_history. Room applies the two registered
                // migrations only when they form an unbroken chain to the current version;
                // otherwise fallbackToDestructiveMigration drops and recreates every table and
                // loses the stored history.
                instance = Room.databaseBuilder(context, BatteryDatabase.class, "sec_batterystats_history")
                        .addMigrations(MIGRATION_15_16, MIGRATION_17_18)
                        .fallbackToDestructiveMigration().build();
            }
            return instance;
        }
    }
}
