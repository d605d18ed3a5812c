package com.sec.android.rensarix.thermal.api.database;

import app.power.RensarixLog;

import db.compat.g_2;

import rule.b_2;

/**
 * Added in ThermalDatabase for the single step from version 6 to 7.
 */
class ThermalMigration6To7 extends b_2 {
    ThermalMigration6To7(int startVersion, int endVersion) {
        super(startVersion, endVersion);
    }

    // Rebuilds every table in a new layout and copies the existing rows over.
    @Override
    public void a(g_2 database) {
        RensarixLog.logInfoTagged(ThermalDatabase.TAG, "We already has thermal db(version 6), do migration");

        // Each table follows the same order: create the _new table, copy the rows, drop the old
        // table, then rename. The drop must come before the rename, because the rename fails while
        // the old name is still taken.
        database.c(
                "CREATE TABLE IF NOT EXISTS TEMPERATURE_new (id INTEGER NOT NULL," +
                        "timestamp INTEGER NOT NULL, " +
                        "skin_temp INTEGER NOT NULL, " +
                        "PRIMARY KEY(id))"
        );
        // The index is built on the new table and stays attached to it through the rename.
        database.c("CREATE INDEX IF NOT EXISTS idx_temp_time on TEMPERATURE_new(timestamp)");
        // The old column time is copied into timestamp and id values are kept, so a repeated id in
        // the old table breaks the primary key and stops the copy.
        database.c("INSERT INTO TEMPERATURE_new (id, timestamp, skin_temp)" +
                "SELECT id, time, skin_temp FROM TEMPERATURE");
        database.c("DROP TABLE TEMPERATURE");
        database.c("ALTER TABLE TEMPERATURE_new RENAME TO TEMPERATURE");

        database.c(
                "CREATE TABLE IF NOT EXISTS CPUMAX_new (id INTEGER NOT NULL," +
                        "timestamp INTEGER NOT NULL, " +
                        "cpu_max INTEGER NOT NULL, " +
                        "PRIMARY KEY(id))"
        );
        database.c("CREATE INDEX IF NOT EXISTS idx_cpu_time on CPUMAX_new(timestamp)");
        database.c("INSERT INTO CPUMAX_new (id, timestamp, cpu_max)" +
                "SELECT id, time, cpu_max FROM CPUMAX");
        database.c("DROP TABLE CPUMAX");
        database.c("ALTER TABLE CPUMAX_new RENAME TO CPUMAX");

        // The primary key spans all eight columns, so only rows identical in every value collide.
        // Such a duplicate in the old CPUSTAT makes the plain INSERT fail.
        database.c(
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
        database.c("INSERT INTO CPUSTAT_new " +
                "(start_time, end_time, uptime, cputime, process_name, uid, pid, process_usage)" +
                "SELECT start_time, end_time, uptime, cputime, process_name, uid, pid, process_usage " +
                "FROM CPUSTAT");
        database.c("DROP TABLE CPUSTAT");
        database.c("ALTER TABLE CPUSTAT_new RENAME TO CPUSTAT");

        // The same rule as CPUSTAT applies: the key covers all five columns.
        database.c(
                "CREATE TABLE IF NOT EXISTS NETSTAT_new (" +
                        "start_time INTEGER NOT NULL," +
                        "end_time INTEGER NOT NULL, " +
                        "package_name TEXT NOT NULL, " +
                        "uid INTEGER NOT NULL," +
                        "net_usage INTEGER NOT NULL, " +
                        "PRIMARY KEY(start_time, end_time, package_name, uid, net_usage))"
        );
        database.c("INSERT INTO NETSTAT_new " +
                "(start_time, end_time, package_name, uid, net_usage)" +
                "SELECT start_time, end_time, package_name, uid, net_usage " +
                "FROM NETSTAT");
        database.c("DROP TABLE NETSTAT");
        database.c("ALTER TABLE NETSTAT_new RENAME TO NETSTAT");

        // The key covers all four columns, so exact duplicate rows in OVERHEAT stop the copy.
        database.c(
                "CREATE TABLE IF NOT EXISTS OVERHEAT_new (" +
                        "start_time INTEGER NOT NULL," +
                        "end_time INTEGER NOT NULL, " +
                        "overheat_type INTERGER NOT NULL, " +
                        "overheat_reason TEXT NOT NULL," +
                        "PRIMARY KEY(start_time, end_time, overheat_type, overheat_reason))"
        );
        database.c("INSERT INTO OVERHEAT_new " +
                "(start_time, end_time, overheat_type, overheat_reason)" +
                "SELECT start_time, end_time, overheat_type, overheat_reason " +
                "FROM OVERHEAT");
        database.c("DROP TABLE OVERHEAT");
        database.c("ALTER TABLE OVERHEAT_new RENAME TO OVERHEAT");
    }
}
