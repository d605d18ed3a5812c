/*
 * Upgrades a version 6 database to version 7 by rebuilding each of the five tables in the same
 * four steps: create a _new table, copy the rows, drop the old table, and rename the new one into
 * its place. TEMPERATURE and CPUMAX keep id as their key, move the old time column into timestamp
 * and gain an index on it. CPUSTAT, NETSTAT and OVERHEAT keep their columns but take a primary key
 * over every column.
 */
package com.sec.android.rensarix.thermal.api.database;

import app.power.RensarixLog;

import androidx.sqlite.db.SupportSQLiteDatabase;

import androidx.room.migration.Migration;

class ThermalMigration6To7 extends Migration {
    ThermalMigration6To7(int startVersion, int endVersion) {
        super(startVersion, endVersion);
    }

    // Rebuilds every table in a new layout and copies the existing rows over.
    @Override
    public void migrate(SupportSQLiteDatabase database) {
        // Logs under ThermalDatabase.TAG so that migration messages share the database's tag.
        RensarixLog.logInfoTagged(ThermalDatabase.TAG, "We already has thermal db(version 6), do migration");

        database.execSQL(
                "CREATE TABLE IF NOT EXISTS TEMPERATURE_new (id INTEGER NOT NULL," +
                        "timestamp INTEGER NOT NULL, " +
                        "skin_temp INTEGER NOT NULL, " +
                        "PRIMARY KEY(id))"
        );
        database.execSQL("CREATE INDEX IF NOT EXISTS idx_temp_time on TEMPERATURE_new(timestamp)");
        // Columns are copied by position, so the old time column feeds the new timestamp column.
        // For example, a row (id 5, time 1000, skin_temp 35) becomes (5, 1000, 35), with 1000
        // stored under timestamp.
        database.execSQL("INSERT INTO TEMPERATURE_new (id, timestamp, skin_temp)" +
                "SELECT id, time, skin_temp FROM TEMPERATURE");
        // The old table must be dropped before the rename, because the rename cannot take the name
        // TEMPERATURE while that table still exists.
        database.execSQL("DROP TABLE TEMPERATURE");
        database.execSQL("ALTER TABLE TEMPERATURE_new RENAME TO TEMPERATURE");

        database.execSQL(
                "CREATE TABLE IF NOT EXISTS CPUMAX_new (id INTEGER NOT NULL," +
                        "timestamp INTEGER NOT NULL, " +
                        "cpu_max INTEGER NOT NULL, " +
                        "PRIMARY KEY(id))"
        );
        database.execSQL("CREATE INDEX IF NOT EXISTS idx_cpu_time on CPUMAX_new(timestamp)");
        database.execSQL("INSERT INTO CPUMAX_new (id, timestamp, cpu_max)" +
                "SELECT id, time, cpu_max FROM CPUMAX");
        database.execSQL("DROP TABLE CPUMAX");
        database.execSQL("ALTER TABLE CPUMAX_new RENAME TO CPUMAX");

        // There is no id column here and the key spans all eight columns. Two old rows that are
        // equal in every column collide on this key, so the INSERT below fails and the migration
        // stops.
        database.execSQL(
                "CREATE TABLE IF NOT EXISTS CPUSTAT_new (" +
                        "start_time INTEGER NOT NULL," +
                        "end_time INTEGER NOT NULL, " +
                        "uptime INTEGER NOT NULL, " +
                        "cputime INTEGER NOT NULL," +
                        "process_name TEXT NOT NULL, " +
                        "uid INTEGER NOT NULL, " +
                        "pid INTEGER NOT NULL," +
                        "process_usage INTEGER NOT NULL, " +
                        "PRIMARY KEY(start_time, end_time, uptime," +
                        "cputime, process_name, uid, pid, process_usage))"
        );
        database.execSQL("INSERT INTO CPUSTAT_new " +
                "(start_time, end_time, uptime, cputime, process_name, uid, pid, process_usage)" +
                "SELECT start_time, end_time, uptime, cputime, process_name, uid, pid, process_usage " +
                "FROM CPUSTAT");
        database.execSQL("DROP TABLE CPUSTAT");
        database.execSQL("ALTER TABLE CPUSTAT_new RENAME TO CPUSTAT");

        // Rebuilt the same way as CPUSTAT, with the key covering all five columns.
        database.execSQL(
                "CREATE TABLE IF NOT EXISTS NETSTAT_new (" +
                        "start_time INTEGER NOT NULL," +
                        "end_time INTEGER NOT NULL, " +
                        "package_name TEXT NOT NULL, " +
                        "uid INTEGER NOT NULL," +
                        "net_usage INTEGER NOT NULL, " +
                        "PRIMARY KEY(start_time, end_time, package_name, uid, net_usage))"
        );
        database.execSQL("INSERT INTO NETSTAT_new " +
                "(start_time, end_time, package_name, uid, net_usage)" +
                "SELECT start_time, end_time, package_name, uid, net_usage " +
                "FROM NETSTAT");
        database.execSQL("DROP TABLE NETSTAT");
        database.execSQL("ALTER TABLE NETSTAT_new RENAME TO NETSTAT");

        database.execSQL(
                "CREATE TABLE IF NOT EXISTS OVERHEAT_new (" +
                        "start_time INTEGER NOT NULL," +
                        "end_time INTEGER NOT NULL, " +
                        "overheat_type INTERGER NOT NULL, " +
                        "overheat_reason TEXT NOT NULL," +
                        "PRIMARY KEY(start_time, end_time, overheat_type, overheat_reason))"
        );
        // The columns keep their names, so each row is copied one-to-one.
        database.execSQL("INSERT INTO OVERHEAT_new " +
                "(start_time, end_time, overheat_type, overheat_reason)" +
                "SELECT start_time, end_time, overheat_type, overheat_reason " +
                "FROM OVERHEAT");
        database.execSQL("DROP TABLE OVERHEAT");
        database.execSQL("ALTER TABLE OVERHEAT_new RENAME TO OVERHEAT");
    }
}
