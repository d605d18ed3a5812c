/*
 * Keeps one Room database over the file "thermal_log" for the whole process and hands out its five
 * DAOs, which ThermalDatabase_Impl implements. getInstance builds the database under a class-wide
 * lock on its first call. It registers the 6-to-7 migration, drops and recreates the tables when
 * Room finds no migration path, and permits queries on the main thread.
 */
package com.sec.android.rensarix.thermal.api.database;

import app.netstat.CpuMaxDao;
import app.netstat.CpuStatDao;
import app.netstat.NetStatDao;
import app.netstat.OverheatDao;
import app.netstat.TemperatureDao;
import app.power.RensarixLog;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import androidx.room.migration.Migration;

public abstract class ThermalDatabase extends RoomDatabase {
    static final String TAG = ThermalDatabase.class.getSimpleName();
    static final Migration migration6To7 = new ThermalMigration6To7(6, 7);
    private static ThermalDatabase instance;

    public static ThermalDatabase getInstance(Context context) {
        synchronized (ThermalDatabase.class) {
            // Only the first call builds the database, so the context passed on any later call is
            // ignored.
            if (instance == null) {
                RensarixLog.logInfoTagged(TAG, "Create room");
                instance = Room.databaseBuilder(context, ThermalDatabase.class, "thermal_log")
                        .addMigrations(migration6To7)
                        .fallbackToDestructiveMigration()
                        .allowMainThreadQueries()
                        .build();
            }

            return instance;
        }
    }

    /**
     * Each getter returns the DAO type in its signature, as its name says; this one yields
     * TemperatureDao.
     */
    public abstract TemperatureDao getTemperatureDao();

    public abstract CpuMaxDao getCpuMaxDao();

    public abstract CpuStatDao getCpuStatDao();

    public abstract NetStatDao getNetStatDao();

    public abstract OverheatDao getOverheatReasonDao();
}
