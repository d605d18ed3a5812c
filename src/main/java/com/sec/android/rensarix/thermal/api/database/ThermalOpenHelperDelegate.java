/*
 * Supplies RoomOpenHelper with the thermal schema and its lifecycle steps. createAllTables builds
 * the five tables and records the identity hash, and dropAllTables clears them on the destructive
 * path. onCreate, onOpen and dropAllTables forward the handle to the callbacks held by
 * ThermalDatabase_Impl, and onValidateSchema checks the live tables against the expected layout.
 * On open, the handle goes to the Impl and its invalidation tracker starts before any callback
 * runs; the delegate reaches the Impl's protected state only through that class's package-private
 * accessors.
 */
package com.sec.android.rensarix.thermal.api.database;

import androidx.room.RoomOpenHelper;
import androidx.room.RoomOpenHelper.ValidationResult;

import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.room.util.TableInfo.Column;

import androidx.sqlite.db.SupportSQLiteDatabase;

import java.util.HashMap;
import java.util.HashSet;

class ThermalOpenHelperDelegate extends RoomOpenHelper.Delegate {
    /**
     * Each method's parameter is also named database, so the Impl is always reached as
     * this.database.
     */
    final ThermalDatabase_Impl database;

    ThermalOpenHelperDelegate(ThermalDatabase_Impl database, int version) {
        // This version, 10 as passed by ThermalDatabase_Impl, is what the open helper compares
        // with the file's stored version to choose between creating, migrating and opening the
        // database as it is.
        super(version);
        this.database = database;
    }

    @Override
    public void createAllTables(SupportSQLiteDatabase database) {
        // These statements and the expected table info in onValidateSchema must describe the same columns, types
        // and keys. Changing one without the other makes onValidateSchema report a mismatch.
        database.execSQL("CREATE TABLE IF NOT EXISTS `TEMPERATURE` (`id` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `skin_temp` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        database.execSQL("CREATE TABLE IF NOT EXISTS `CPUMAX` (`id` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `cpu_max` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // CPUSTAT and NETSTAT are keyed on id alone, while OVERHEAT below uses a four-column key
        // and has no id.
        database.execSQL("CREATE TABLE IF NOT EXISTS `CPUSTAT` (`id` INTEGER NOT NULL, `start_time` INTEGER NOT NULL, `end_time` INTEGER NOT NULL, `uptime` INTEGER NOT NULL, `cputime` INTEGER NOT NULL, `process_name` TEXT NOT NULL, `uid` INTEGER NOT NULL, `pid` INTEGER NOT NULL, `process_usage` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        database.execSQL("CREATE TABLE IF NOT EXISTS `NETSTAT` (`id` INTEGER NOT NULL, `start_time` INTEGER NOT NULL, `end_time` INTEGER NOT NULL, `package_name` TEXT NOT NULL, `uid` INTEGER NOT NULL, `net_usage` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        database.execSQL("CREATE TABLE IF NOT EXISTS `OVERHEAT` (`start_time` INTEGER NOT NULL, `end_time` INTEGER NOT NULL, `overheat_type` INTEGER NOT NULL, `overheat_reason` TEXT NOT NULL, PRIMARY KEY(`start_time`, `end_time`, `overheat_type`, `overheat_reason`))");
        // room_master_table holds the hash that RoomOpenHelper compares on each open with the hash
        // it was given, which catches a schema that changed without a version bump.
        database.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The row id stays constant, and INSERT OR REPLACE keeps a single row when this runs
        // again. The hash must equal the first one passed to RoomOpenHelper in ThermalDatabase_Impl.
        database.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '1bf2b9e6df287c13e9e7f73ba328aeb0')");
    }

    @Override
    public void dropAllTables(SupportSQLiteDatabase database) {
        // Drops all five tables, skipping any that are already gone. Only then is the handle
        // passed to each callback, when the callback list is not null.
        database.execSQL("DROP TABLE IF EXISTS `TEMPERATURE`");
        database.execSQL("DROP TABLE IF EXISTS `CPUMAX`");
        database.execSQL("DROP TABLE IF EXISTS `CPUSTAT`");
        database.execSQL("DROP TABLE IF EXISTS `NETSTAT`");
        database.execSQL("DROP TABLE IF EXISTS `OVERHEAT`");
        if (this.database.getCallbacks() != null) {
            for (int _i = 0, _size = this.database.getCallbacks().size(); _i < _size; _i++) {
                this.database.getCallbacks().get(_i).onDestructiveMigration(database);
            }
        }
    }

    @Override
    public void onCreate(SupportSQLiteDatabase database) {
        // Each callback gets the handle in list order. The size is read once, and a null list
        // skips the loop.
        if (this.database.getCallbacks() != null) {
            for (int _i = 0, _size = this.database.getCallbacks().size(); _i < _size; _i++) {
                this.database.getCallbacks().get(_i).onCreate(database);
            }
        }
    }

    @Override
    public void onOpen(SupportSQLiteDatabase database) {
        // The handle is stored on the database first, so anything initialize or the callbacks read
        // from it is already this handle.
        this.database.setDatabase(database);
        // initialize starts the invalidation tracker on this handle for the five tables named in
        // createInvalidationTracker, before any callback can run queries.
        this.database.initialize(database);
        if (this.database.getCallbacks() != null) {
            for (int _i = 0, _size = this.database.getCallbacks().size(); _i < _size; _i++) {
                this.database.getCallbacks().get(_i).onOpen(database);
            }
        }
    }

    @Override
    public void onPostMigrate(SupportSQLiteDatabase database) {
    }

    @Override
    public void onPreMigrate(SupportSQLiteDatabase database) {
        // Removes Room's full-text sync triggers before any migration changes the tables.
        DBUtil.dropFtsSyncTriggers(database);
    }

    /**
     * Compares each table's expected layout with what TableInfo.read reads from the file, in the order
     * TEMPERATURE, CPUMAX, CPUSTAT, NETSTAT, OVERHEAT. The first mismatch returns false with both
     * layouts in the message, and later tables go unchecked.
     */
    @Override
    public ValidationResult onValidateSchema(SupportSQLiteDatabase database) {
        // Each table's expected layout is built the same way: a column map whose initial capacity
        // equals the column count, empty foreign-key and index sets, and then a TableInfo under
        // the table's name.
        final HashMap<String, Column> _columnsTemperature = new HashMap<String, Column>(3);
        // The Column arguments are the name, the declared type, not-null, the position in the
        // primary key, the default value (none here) and the marker Room uses for columns declared
        // by an entity. A position of 0 means the column is not in the key, so in this table id at
        // position 1 is the only key column.
        _columnsTemperature.put("id", new Column("id", "INTEGER", true, 1, null, 1));
        _columnsTemperature.put("timestamp", new Column("timestamp", "INTEGER", true, 0, null, 1));
        _columnsTemperature.put("skin_temp", new Column("skin_temp", "INTEGER", true, 0, null, 1));
        final HashSet _foreignKeysTemperature = new HashSet(0);
        final HashSet _indicesTemperature = new HashSet(0);
        final TableInfo _infoTemperature = new TableInfo("TEMPERATURE", _columnsTemperature, _foreignKeysTemperature, _indicesTemperature);
        // TableInfo.read builds the same kind of description from the open file's actual table,
        // and equals compares the two descriptions.
        final TableInfo _existingTemperature = TableInfo.read(database, "TEMPERATURE");
        if (!_infoTemperature.equals(_existingTemperature)) {
            // The message names the table and a class in parentheses, then lists the expected and
            // found layouts. RoomOpenHelper turns a false result into an error that carries this
            // text.
            return new ValidationResult(false, "TEMPERATURE(com.sec.android.rensarix.thermal.api.database.Temperature).\n"
                    + " Expected:\n" + _infoTemperature + "\n"
                    + " Found:\n" + _existingTemperature);
        }
        // CPUMAX has the same three-column shape as TEMPERATURE, with cpu_max in place of
        // skin_temp and id again the only key column.
        final HashMap<String, Column> _columnsCpumax = new HashMap<String, Column>(3);
        _columnsCpumax.put("id", new Column("id", "INTEGER", true, 1, null, 1));
        _columnsCpumax.put("timestamp", new Column("timestamp", "INTEGER", true, 0, null, 1));
        _columnsCpumax.put("cpu_max", new Column("cpu_max", "INTEGER", true, 0, null, 1));
        final HashSet _foreignKeysCpumax = new HashSet(0);
        final HashSet _indicesCpumax = new HashSet(0);
        final TableInfo _infoCpumax = new TableInfo("CPUMAX", _columnsCpumax, _foreignKeysCpumax, _indicesCpumax);
        final TableInfo _existingCpumax = TableInfo.read(database, "CPUMAX");
        if (!_infoCpumax.equals(_existingCpumax)) {
            return new ValidationResult(false, "CPUMAX(com.sec.android.rensarix.thermal.api.database.Frequency).\n"
                    + " Expected:\n" + _infoCpumax + "\n"
                    + " Found:\n" + _existingCpumax);
        }
        // CPUSTAT expects nine columns, with id at key position 1 and every other column at 0.
        final HashMap<String, Column> _columnsCpustat = new HashMap<String, Column>(9);
        _columnsCpustat.put("id", new Column("id", "INTEGER", true, 1, null, 1));
        _columnsCpustat.put("start_time", new Column("start_time", "INTEGER", true, 0, null, 1));
        _columnsCpustat.put("end_time", new Column("end_time", "INTEGER", true, 0, null, 1));
        _columnsCpustat.put("uptime", new Column("uptime", "INTEGER", true, 0, null, 1));
        _columnsCpustat.put("cputime", new Column("cputime", "INTEGER", true, 0, null, 1));
        _columnsCpustat.put("process_name", new Column("process_name", "TEXT", true, 0, null, 1));
        _columnsCpustat.put("uid", new Column("uid", "INTEGER", true, 0, null, 1));
        _columnsCpustat.put("pid", new Column("pid", "INTEGER", true, 0, null, 1));
        _columnsCpustat.put("process_usage", new Column("process_usage", "INTEGER", true, 0, null, 1));
        final HashSet _foreignKeysCpustat = new HashSet(0);
        final HashSet _indicesCpustat = new HashSet(0);
        final TableInfo _infoCpustat = new TableInfo("CPUSTAT", _columnsCpustat, _foreignKeysCpustat, _indicesCpustat);
        final TableInfo _existingCpustat = TableInfo.read(database, "CPUSTAT");
        if (!_infoCpustat.equals(_existingCpustat)) {
            return new ValidationResult(false, "CPUSTAT(com.sec.android.rensarix.thermal.api.database.CpuStats).\n"
                    + " Expected:\n" + _infoCpustat + "\n"
                    + " Found:\n" + _existingCpustat);
        }
        // NETSTAT expects six columns and is again keyed on id alone.
        final HashMap<String, Column> _columnsNetstat = new HashMap<String, Column>(6);
        _columnsNetstat.put("id", new Column("id", "INTEGER", true, 1, null, 1));
        _columnsNetstat.put("start_time", new Column("start_time", "INTEGER", true, 0, null, 1));
        _columnsNetstat.put("end_time", new Column("end_time", "INTEGER", true, 0, null, 1));
        _columnsNetstat.put("package_name", new Column("package_name", "TEXT", true, 0, null, 1));
        _columnsNetstat.put("uid", new Column("uid", "INTEGER", true, 0, null, 1));
        _columnsNetstat.put("net_usage", new Column("net_usage", "INTEGER", true, 0, null, 1));
        final HashSet _foreignKeysNetstat = new HashSet(0);
        final HashSet _indicesNetstat = new HashSet(0);
        final TableInfo _infoNetstat = new TableInfo("NETSTAT", _columnsNetstat, _foreignKeysNetstat, _indicesNetstat);
        final TableInfo _existingNetstat = TableInfo.read(database, "NETSTAT");
        if (!_infoNetstat.equals(_existingNetstat)) {
            return new ValidationResult(false, "NETSTAT(com.sec.android.rensarix.thermal.api.database.NetStats).\n"
                    + " Expected:\n" + _infoNetstat + "\n"
                    + " Found:\n" + _existingNetstat);
        }
        final HashMap<String, Column> _columnsOverheat = new HashMap<String, Column>(4);
        // This is a composite key: positions 1 to 4 follow PRIMARY KEY(start_time, end_time,
        // overheat_type, overheat_reason) in createAllTables. Reordering that key means renumbering these.
        _columnsOverheat.put("start_time", new Column("start_time", "INTEGER", true, 1, null, 1));
        _columnsOverheat.put("end_time", new Column("end_time", "INTEGER", true, 2, null, 1));
        _columnsOverheat.put("overheat_type", new Column("overheat_type", "INTEGER", true, 3, null, 1));
        _columnsOverheat.put("overheat_reason", new Column("overheat_reason", "TEXT", true, 4, null, 1));
        final HashSet _foreignKeysOverheat = new HashSet(0);
        final HashSet _indicesOverheat = new HashSet(0);
        final TableInfo _infoOverheat = new TableInfo("OVERHEAT", _columnsOverheat, _foreignKeysOverheat, _indicesOverheat);
        final TableInfo _existingOverheat = TableInfo.read(database, "OVERHEAT");
        if (!_infoOverheat.equals(_existingOverheat)) {
            return new ValidationResult(false, "OVERHEAT(com.sec.android.rensarix.thermal.api.database.OverheatReason).\n"
                    + " Expected:\n" + _infoOverheat + "\n"
                    + " Found:\n" + _existingOverheat);
        }
        // Reached only when all five tables match, so the valid result carries no message.
        return new ValidationResult(true, null);
    }
}
