package com.sec.android.rensarix.thermal.api.database;

import d.u_2;
import d.v_2;

import f.b_2;
import f.e_2;
import f.i_2;

import db.compat.g_2;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Create, drop and check logic for the five thermal_log tables of ThermalDatabase_Impl, which
 * passes in version 10.
 */
class ThermalOpenHelperDelegate extends u_2 {
    final ThermalDatabase_Impl database;

    ThermalOpenHelperDelegate(ThermalDatabase_Impl database, int version) {
        super(version);
        this.database = database;
    }

    @Override
    public void a(g_2 database) {
        // These statements and the expected table info in g must describe the same columns, types
        // and keys. Changing one without the other makes g report a mismatch.
        database.c("CREATE TABLE IF NOT EXISTS `TEMPERATURE` (`id` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `skin_temp` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        database.c("CREATE TABLE IF NOT EXISTS `CPUMAX` (`id` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `cpu_max` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        database.c("CREATE TABLE IF NOT EXISTS `CPUSTAT` (`id` INTEGER NOT NULL, `start_time` INTEGER NOT NULL, `end_time` INTEGER NOT NULL, `uptime` INTEGER NOT NULL, `cputime` INTEGER NOT NULL, `process_name` TEXT NOT NULL, `uid` INTEGER NOT NULL, `pid` INTEGER NOT NULL, `process_usage` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        database.c("CREATE TABLE IF NOT EXISTS `NETSTAT` (`id` INTEGER NOT NULL, `start_time` INTEGER NOT NULL, `end_time` INTEGER NOT NULL, `package_name` TEXT NOT NULL, `uid` INTEGER NOT NULL, `net_usage` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        database.c("CREATE TABLE IF NOT EXISTS `OVERHEAT` (`start_time` INTEGER NOT NULL, `end_time` INTEGER NOT NULL, `overheat_type` INTEGER NOT NULL, `overheat_reason` TEXT NOT NULL, PRIMARY KEY(`start_time`, `end_time`, `overheat_type`, `overheat_reason`))");
        database.c("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The row id stays constant, and INSERT OR REPLACE keeps a single row when this runs
        // again. The hash must equal the first one passed to w_2 in ThermalDatabase_Impl.
        database.c("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '1bf2b9e6df287c13e9e7f73ba328aeb0')");
    }

    @Override
    public void b(g_2 database) {
        // Drops all five tables, skipping any that are already gone. Only then is the handle
        // passed to each entry in h, when h is not null.
        database.c("DROP TABLE IF EXISTS `TEMPERATURE`");
        database.c("DROP TABLE IF EXISTS `CPUMAX`");
        database.c("DROP TABLE IF EXISTS `CPUSTAT`");
        database.c("DROP TABLE IF EXISTS `NETSTAT`");
        database.c("DROP TABLE IF EXISTS `OVERHEAT`");
        if (this.database.h != null) {
            for (int _i = 0, _size = this.database.h.size(); _i < _size; _i++) {
                this.database.h.get(_i).b(database);
            }
        }
    }

    @Override
    protected void c(g_2 database) {
        // Each entry in h gets the handle in list order. The size is read once, and a null h skips
        // the loop.
        if (this.database.h != null) {
            for (int _i = 0, _size = this.database.h.size(); _i < _size; _i++) {
                this.database.h.get(_i).a(database);
            }
        }
    }

    @Override
    public void d(g_2 database) {
        // The handle is stored on the database first, so anything t or the entries in h then read
        // from it is already this handle.
        this.database.a = database;
        this.database.t(database);
        if (this.database.h != null) {
            for (int _i = 0, _size = this.database.h.size(); _i < _size; _i++) {
                this.database.h.get(_i).c(database);
            }
        }
    }

    @Override
    public void e(g_2 database) {
    }

    @Override
    public void f(g_2 database) {
        b_2.a(database);
    }

    /**
     * Compares each table's expected layout with what i_2.a reads from the file, in the order
     * TEMPERATURE, CPUMAX, CPUSTAT, NETSTAT, OVERHEAT. The first mismatch returns false with both
     * layouts in the message, and later tables go unchecked.
     */
    @Override
    protected v_2 g(g_2 database) {
        final HashMap<String, e_2> _columnsTemperature = new HashMap<String, e_2>(3);
        // The fourth argument is the column's place in the primary key: 1 for id, and 0 for
        // columns outside the key.
        _columnsTemperature.put("id", new e_2("id", "INTEGER", true, 1, null, 1));
        _columnsTemperature.put("timestamp", new e_2("timestamp", "INTEGER", true, 0, null, 1));
        _columnsTemperature.put("skin_temp", new e_2("skin_temp", "INTEGER", true, 0, null, 1));
        final HashSet _foreignKeysTemperature = new HashSet(0);
        // The expected info lists no foreign keys or indices, for this table and every other one.
        final HashSet _indicesTemperature = new HashSet(0);
        final i_2 _infoTemperature = new i_2("TEMPERATURE", _columnsTemperature, _foreignKeysTemperature, _indicesTemperature);
        final i_2 _existingTemperature = i_2.a(database, "TEMPERATURE");
        if (!_infoTemperature.equals(_existingTemperature)) {
            return new v_2(false, "TEMPERATURE(com.sec.android.rensarix.thermal.api.database.Temperature).\n"
                    + " Expected:\n" + _infoTemperature + "\n"
                    + " Found:\n" + _existingTemperature);
        }
        final HashMap<String, e_2> _columnsCpumax = new HashMap<String, e_2>(3);
        _columnsCpumax.put("id", new e_2("id", "INTEGER", true, 1, null, 1));
        _columnsCpumax.put("timestamp", new e_2("timestamp", "INTEGER", true, 0, null, 1));
        _columnsCpumax.put("cpu_max", new e_2("cpu_max", "INTEGER", true, 0, null, 1));
        final HashSet _foreignKeysCpumax = new HashSet(0);
        final HashSet _indicesCpumax = new HashSet(0);
        final i_2 _infoCpumax = new i_2("CPUMAX", _columnsCpumax, _foreignKeysCpumax, _indicesCpumax);
        final i_2 _existingCpumax = i_2.a(database, "CPUMAX");
        if (!_infoCpumax.equals(_existingCpumax)) {
            return new v_2(false, "CPUMAX(com.sec.android.rensarix.thermal.api.database.Frequency).\n"
                    + " Expected:\n" + _infoCpumax + "\n"
                    + " Found:\n" + _existingCpumax);
        }
        final HashMap<String, e_2> _columnsCpustat = new HashMap<String, e_2>(9);
        _columnsCpustat.put("id", new e_2("id", "INTEGER", true, 1, null, 1));
        _columnsCpustat.put("start_time", new e_2("start_time", "INTEGER", true, 0, null, 1));
        _columnsCpustat.put("end_time", new e_2("end_time", "INTEGER", true, 0, null, 1));
        _columnsCpustat.put("uptime", new e_2("uptime", "INTEGER", true, 0, null, 1));
        _columnsCpustat.put("cputime", new e_2("cputime", "INTEGER", true, 0, null, 1));
        _columnsCpustat.put("process_name", new e_2("process_name", "TEXT", true, 0, null, 1));
        _columnsCpustat.put("uid", new e_2("uid", "INTEGER", true, 0, null, 1));
        _columnsCpustat.put("pid", new e_2("pid", "INTEGER", true, 0, null, 1));
        _columnsCpustat.put("process_usage", new e_2("process_usage", "INTEGER", true, 0, null, 1));
        final HashSet _foreignKeysCpustat = new HashSet(0);
        final HashSet _indicesCpustat = new HashSet(0);
        final i_2 _infoCpustat = new i_2("CPUSTAT", _columnsCpustat, _foreignKeysCpustat, _indicesCpustat);
        final i_2 _existingCpustat = i_2.a(database, "CPUSTAT");
        if (!_infoCpustat.equals(_existingCpustat)) {
            return new v_2(false, "CPUSTAT(com.sec.android.rensarix.thermal.api.database.CpuStats).\n"
                    + " Expected:\n" + _infoCpustat + "\n"
                    + " Found:\n" + _existingCpustat);
        }
        final HashMap<String, e_2> _columnsNetstat = new HashMap<String, e_2>(6);
        _columnsNetstat.put("id", new e_2("id", "INTEGER", true, 1, null, 1));
        _columnsNetstat.put("start_time", new e_2("start_time", "INTEGER", true, 0, null, 1));
        _columnsNetstat.put("end_time", new e_2("end_time", "INTEGER", true, 0, null, 1));
        _columnsNetstat.put("package_name", new e_2("package_name", "TEXT", true, 0, null, 1));
        _columnsNetstat.put("uid", new e_2("uid", "INTEGER", true, 0, null, 1));
        _columnsNetstat.put("net_usage", new e_2("net_usage", "INTEGER", true, 0, null, 1));
        final HashSet _foreignKeysNetstat = new HashSet(0);
        final HashSet _indicesNetstat = new HashSet(0);
        final i_2 _infoNetstat = new i_2("NETSTAT", _columnsNetstat, _foreignKeysNetstat, _indicesNetstat);
        final i_2 _existingNetstat = i_2.a(database, "NETSTAT");
        if (!_infoNetstat.equals(_existingNetstat)) {
            return new v_2(false, "NETSTAT(com.sec.android.rensarix.thermal.api.database.NetStats).\n"
                    + " Expected:\n" + _infoNetstat + "\n"
                    + " Found:\n" + _existingNetstat);
        }
        final HashMap<String, e_2> _columnsOverheat = new HashMap<String, e_2>(4);
        // This is a composite key: positions 1 to 4 follow PRIMARY KEY(start_time, end_time,
        // overheat_type, overheat_reason) in a. Reordering that key means renumbering these.
        _columnsOverheat.put("start_time", new e_2("start_time", "INTEGER", true, 1, null, 1));
        _columnsOverheat.put("end_time", new e_2("end_time", "INTEGER", true, 2, null, 1));
        _columnsOverheat.put("overheat_type", new e_2("overheat_type", "INTEGER", true, 3, null, 1));
        _columnsOverheat.put("overheat_reason", new e_2("overheat_reason", "TEXT", true, 4, null, 1));
        final HashSet _foreignKeysOverheat = new HashSet(0);
        final HashSet _indicesOverheat = new HashSet(0);
        final i_2 _infoOverheat = new i_2("OVERHEAT", _columnsOverheat, _foreignKeysOverheat, _indicesOverheat);
        final i_2 _existingOverheat = i_2.a(database, "OVERHEAT");
        if (!_infoOverheat.equals(_existingOverheat)) {
            return new v_2(false, "OVERHEAT(com.sec.android.rensarix.thermal.api.database.OverheatReason).\n"
                    + " Expected:\n" + _infoOverheat + "\n"
                    + " Found:\n" + _existingOverheat);
        }
        // Reached only when all five tables match.
        return new v_2(true, null);
    }
}
