/*
 * Room open-helper delegate for the battery history database: it creates and drops the four
 * history tables, forwards create, open and destructive-migration events to the database's
 * registered callbacks, and on validation checks that each table's live structure matches the
 * expected columns. The open path attaches the handle to the owning database and initializes it
 * before any callback runs, so callbacks see a ready database. Validation stops at the first table
 * that does not match.
 */
package com.sec.android.rensarix.power.api.database;

import androidx.room.RoomDatabase.Callback;
import androidx.room.RoomOpenHelper;
import androidx.room.RoomOpenHelper.ValidationResult;

import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.room.util.TableInfo.Column;

import androidx.sqlite.db.SupportSQLiteDatabase;

import java.util.HashMap;
import java.util.HashSet;

class BatteryDatabaseOpenDelegate extends RoomOpenHelper.Delegate {
    /**
     * Owning database; it supplies the callback list and receives the opened handle in onOpen.
     */
    final BatteryDatabase_Impl database;

    BatteryDatabaseOpenDelegate(BatteryDatabase_Impl database, int version) {
        super(version);
        this.database = database;
    }

    @Override
    public void createAllTables(SupportSQLiteDatabase _db) {
        // The primary key spans all sixteen columns, so two rows conflict only when every value is
        // identical, the REAL power fields included; a row that differs in any one column is a
        // separate entry.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `APP_HISTORY` (`start_time` INTEGER NOT NULL, `end_time` INTEGER NOT NULL, `uid` INTEGER NOT NULL, `power` REAL NOT NULL, `screen_power` REAL NOT NULL, `fg_time` INTEGER NOT NULL, `bg_time` INTEGER NOT NULL, `cpu_time` INTEGER NOT NULL, `wakelock_time` INTEGER NOT NULL, `mobile_packet` INTEGER NOT NULL, `wifi_packet` INTEGER NOT NULL, `wakeup_alarm` INTEGER NOT NULL, `gps_time` INTEGER NOT NULL, `audio_time` INTEGER NOT NULL, `mobile_active` INTEGER NOT NULL, `bluetooth_scan` INTEGER NOT NULL, PRIMARY KEY(`start_time`, `end_time`, `uid`, `power`, `screen_power`, `fg_time`, `bg_time`, `cpu_time`, `wakelock_time`, `mobile_packet`, `wifi_packet`, `wakeup_alarm`, `gps_time`, `audio_time`, `mobile_active`, `bluetooth_scan`))");
        // Same whole-row key as APP_HISTORY, over all eleven columns.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DEVICE_HISTORY` (`start_time` INTEGER NOT NULL, `end_time` INTEGER NOT NULL, `all_power` REAL NOT NULL, `screen_power` REAL NOT NULL, `screen_on_time` INTEGER NOT NULL, `screen_off_time` INTEGER NOT NULL, `screen_on_discharge` INTEGER NOT NULL, `screen_off_discharge` INTEGER NOT NULL, `screen_on_count` INTEGER NOT NULL, `high_brightness_time` INTEGER NOT NULL, `high_refresh_time` INTEGER NOT NULL, PRIMARY KEY(`start_time`, `end_time`, `all_power`, `screen_power`, `screen_on_time`, `screen_off_time`, `screen_on_discharge`, `screen_off_discharge`, `screen_on_count`, `high_brightness_time`, `high_refresh_time`))");
        // Whole-row key again, over all five columns.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `SYSTEM_HISTORY` (`start_time` INTEGER NOT NULL, `end_time` INTEGER NOT NULL, `drain_type` INTEGER NOT NULL, `power` REAL NOT NULL, `used_time` INTEGER NOT NULL, PRIMARY KEY(`start_time`, `end_time`, `drain_type`, `power`, `used_time`))");
        // Unlike the other three tables, this one is keyed by id alone, so a second row with the
        // same id conflicts whatever its other values are.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `BATTERY_EVENT_HISTORY` (`id` INTEGER NOT NULL, `update_time` INTEGER NOT NULL, `event_type` INTEGER NOT NULL, `event_value` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // room_master_table holds the schema identity hash; IF NOT EXISTS lets this run on a
        // database that already has the table.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on a fixed row id keeps a single hash row and overwrites any earlier
        // one.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '0fbef4737c40aca21b6ae83f939c01cf')");
    }

    @Override
    public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the four entity tables are dropped and room_master_table is left in place; the
        // callbacks are told afterwards, so they act on an already emptied schema.
        _db.execSQL("DROP TABLE IF EXISTS `APP_HISTORY`");
        _db.execSQL("DROP TABLE IF EXISTS `DEVICE_HISTORY`");
        _db.execSQL("DROP TABLE IF EXISTS `SYSTEM_HISTORY`");
        _db.execSQL("DROP TABLE IF EXISTS `BATTERY_EVENT_HISTORY`");
        // The callback list can be null, so it is checked before use; its size is read once, so
        // the loop covers the callbacks present when it starts.
        if (this.database.getCallbacks() != null) {
            int _size = this.database.getCallbacks().size();
            for (int _i = 0; _i < _size; _i++) {
                ((Callback) this.database.getCallbacks().get(_i)).onDestructiveMigration(_db);
            }
        }
    }

    @Override
    public void onCreate(SupportSQLiteDatabase _db) {
        // Forwards the create event to each callback in list order; no table work happens here.
        if (this.database.getCallbacks() != null) {
            int _size = this.database.getCallbacks().size();
            for (int _i = 0; _i < _size; _i++) {
                ((Callback) this.database.getCallbacks().get(_i)).onCreate(_db);
            }
        }
    }

    @Override
    public void onOpen(SupportSQLiteDatabase _db) {
        // The handle is attached first and initialize runs next, and the callbacks run only after
        // both, so a callback that queries through the database finds it set up.
        this.database.setDatabase(_db);
        this.database.initialize(_db);
        if (this.database.getCallbacks() != null) {
            int _size = this.database.getCallbacks().size();
            for (int _i = 0; _i < _size; _i++) {
                ((Callback) this.database.getCallbacks().get(_i)).onOpen(_db);
            }
        }
    }

    /**
     * Nothing to prepare before a migration.
     */
    @Override
    public void onPreMigrate(SupportSQLiteDatabase _db) {
    }

    @Override
    public void onPostMigrate(SupportSQLiteDatabase _db) {
        // Removes any FTS content-sync triggers from the database after a migration; none of the
        // tables created here is an FTS table.
        DBUtil.dropFtsSyncTriggers(_db);
    }

    // Compares the expected schema of each table with the one found in the database.
    @Override
    public ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Stays true unless the last table compares unequal; the first three tables return
        // directly on a mismatch instead.
        boolean batteryEventMatches = true;
        // Capacity 16 matches the column count. In each Column the boolean marks NOT NULL, and the
        // number after it is the column's position in the primary key, here 1 to 16 in the same
        // order as the PRIMARY KEY clause in createAllTables.
        HashMap<String, Column> _columnsAppHistory = new HashMap(16);
        _columnsAppHistory.put("start_time", new Column("start_time", "INTEGER", true, 1, null, 1));
        _columnsAppHistory.put("end_time", new Column("end_time", "INTEGER", true, 2, null, 1));
        _columnsAppHistory.put("uid", new Column("uid", "INTEGER", true, 3, null, 1));
        _columnsAppHistory.put("power", new Column("power", "REAL", true, 4, null, 1));
        _columnsAppHistory.put("screen_power", new Column("screen_power", "REAL", true, 5, null, 1));
        _columnsAppHistory.put("fg_time", new Column("fg_time", "INTEGER", true, 6, null, 1));
        _columnsAppHistory.put("bg_time", new Column("bg_time", "INTEGER", true, 7, null, 1));
        _columnsAppHistory.put("cpu_time", new Column("cpu_time", "INTEGER", true, 8, null, 1));
        _columnsAppHistory.put("wakelock_time", new Column("wakelock_time", "INTEGER", true, 9, null, 1));
        _columnsAppHistory.put("mobile_packet", new Column("mobile_packet", "INTEGER", true, 10, null, 1));
        _columnsAppHistory.put("wifi_packet", new Column("wifi_packet", "INTEGER", true, 11, null, 1));
        _columnsAppHistory.put("wakeup_alarm", new Column("wakeup_alarm", "INTEGER", true, 12, null, 1));
        _columnsAppHistory.put("gps_time", new Column("gps_time", "INTEGER", true, 13, null, 1));
        _columnsAppHistory.put("audio_time", new Column("audio_time", "INTEGER", true, 14, null, 1));
        _columnsAppHistory.put("mobile_active", new Column("mobile_active", "INTEGER", true, 15, null, 1));
        _columnsAppHistory.put("bluetooth_scan", new Column("bluetooth_scan", "INTEGER", true, 16, null, 1));
        // Empty sets: the table is expected to have no foreign keys and no indices.
        HashSet _foreignKeysAppHistory = new HashSet(0);
        HashSet _indicesAppHistory = new HashSet(0);
        TableInfo _infoAppHistory = new TableInfo("APP_HISTORY", _columnsAppHistory, _foreignKeysAppHistory, _indicesAppHistory);
        // Reads the table's actual structure from the open database for the comparison.
        TableInfo _existingAppHistory = TableInfo.read(_db, "APP_HISTORY");
        // Checks run in a fixed order: APP_HISTORY, DEVICE_HISTORY, SYSTEM_HISTORY, then
        // BATTERY_EVENT_HISTORY. Each later table is read only when all earlier ones match. For
        // example, if APP_HISTORY matches but DEVICE_HISTORY lacks high_refresh_time, the result
        // is false with the DEVICE_HISTORY message, and the last two tables are never read.
        if (_infoAppHistory.equals(_existingAppHistory)) {
            HashMap<String, Column> _columnsDeviceHistory = new HashMap(11);
            // Key positions 1 to 11 follow the DEVICE_HISTORY PRIMARY KEY order.
            _columnsDeviceHistory.put("start_time", new Column("start_time", "INTEGER", true, 1, null, 1));
            _columnsDeviceHistory.put("end_time", new Column("end_time", "INTEGER", true, 2, null, 1));
            _columnsDeviceHistory.put("all_power", new Column("all_power", "REAL", true, 3, null, 1));
            _columnsDeviceHistory.put("screen_power", new Column("screen_power", "REAL", true, 4, null, 1));
            _columnsDeviceHistory.put("screen_on_time", new Column("screen_on_time", "INTEGER", true, 5, null, 1));
            _columnsDeviceHistory.put("screen_off_time", new Column("screen_off_time", "INTEGER", true, 6, null, 1));
            _columnsDeviceHistory.put("screen_on_discharge", new Column("screen_on_discharge", "INTEGER", true, 7, null, 1));
            _columnsDeviceHistory.put("screen_off_discharge", new Column("screen_off_discharge", "INTEGER", true, 8, null, 1));
            _columnsDeviceHistory.put("screen_on_count", new Column("screen_on_count", "INTEGER", true, 9, null, 1));
            _columnsDeviceHistory.put("high_brightness_time", new Column("high_brightness_time", "INTEGER", true, 10, null, 1));
            _columnsDeviceHistory.put("high_refresh_time", new Column("high_refresh_time", "INTEGER", true, 11, null, 1));
            HashSet _foreignKeysDeviceHistory = new HashSet(0);
            HashSet _indicesDeviceHistory = new HashSet(0);
            TableInfo _infoDeviceHistory = new TableInfo("DEVICE_HISTORY", _columnsDeviceHistory, _foreignKeysDeviceHistory, _indicesDeviceHistory);
            TableInfo _existingDeviceHistory = TableInfo.read(_db, "DEVICE_HISTORY");
            if (_infoDeviceHistory.equals(_existingDeviceHistory)) {
                HashMap<String, Column> _columnsSystemHistory = new HashMap(5);
                _columnsSystemHistory.put("start_time", new Column("start_time", "INTEGER", true, 1, null, 1));
                _columnsSystemHistory.put("end_time", new Column("end_time", "INTEGER", true, 2, null, 1));
                _columnsSystemHistory.put("drain_type", new Column("drain_type", "INTEGER", true, 3, null, 1));
                _columnsSystemHistory.put("power", new Column("power", "REAL", true, 4, null, 1));
                _columnsSystemHistory.put("used_time", new Column("used_time", "INTEGER", true, 5, null, 1));
                HashSet _foreignKeysSystemHistory = new HashSet(0);
                HashSet _indicesSystemHistory = new HashSet(0);
                TableInfo _infoSystemHistory = new TableInfo("SYSTEM_HISTORY", _columnsSystemHistory, _foreignKeysSystemHistory, _indicesSystemHistory);
                TableInfo _existingSystemHistory = TableInfo.read(_db, "SYSTEM_HISTORY");
                if (_infoSystemHistory.equals(_existingSystemHistory)) {
                    HashMap<String, Column> _columnsBatteryEventHistory = new HashMap(4);
                    // Only id carries key position 1; position 0 on the other three columns marks
                    // them as outside the primary key.
                    _columnsBatteryEventHistory.put("id", new Column("id", "INTEGER", true, 1, null, 1));
                    _columnsBatteryEventHistory.put("update_time", new Column("update_time", "INTEGER", true, 0, null, 1));
                    _columnsBatteryEventHistory.put("event_type", new Column("event_type", "INTEGER", true, 0, null, 1));
                    _columnsBatteryEventHistory.put("event_value", new Column("event_value", "INTEGER", true, 0, null, 1));
                    HashSet _foreignKeysBatteryEventHistory = new HashSet(0);
                    HashSet _indicesBatteryEventHistory = new HashSet(0);
                    TableInfo _infoBatteryEventHistory = new TableInfo("BATTERY_EVENT_HISTORY", _columnsBatteryEventHistory, _foreignKeysBatteryEventHistory, _indicesBatteryEventHistory);
                    TableInfo _existingBatteryEventHistory = TableInfo.read(_db, "BATTERY_EVENT_HISTORY");
                    if (!_infoBatteryEventHistory.equals(_existingBatteryEventHistory)) {
                        batteryEventMatches = false;
                    }
                    if (batteryEventMatches) {
                        // Success is returned only here, once all four tables have matched.
                        return new ValidationResult(true, null);
                    }
                    // The message names the table and its entity class, then prints the expected
                    // and found structure, so a mismatch can be diagnosed from the text alone.
                    return new ValidationResult(false, "BATTERY_EVENT_HISTORY(com.sec.android.rensarix.power.api.database.BatteryEvent).\n Expected:\n" + _infoBatteryEventHistory + "\n Found:\n" + _existingBatteryEventHistory);
                }
                return new ValidationResult(false, "SYSTEM_HISTORY(com.sec.android.rensarix.power.api.database.SysStats).\n Expected:\n" + _infoSystemHistory + "\n Found:\n" + _existingSystemHistory);
            }
            return new ValidationResult(false, "DEVICE_HISTORY(com.sec.android.rensarix.power.api.database.DeviceStats).\n Expected:\n" + _infoDeviceHistory + "\n Found:\n" + _existingDeviceHistory);
        }
        // Reached when the first table fails; no later table is checked.
        return new ValidationResult(false, "APP_HISTORY(com.sec.android.rensarix.power.api.database.AppStats).\n Expected:\n" + _infoAppHistory + "\n Found:\n" + _existingAppHistory);
    }
}
