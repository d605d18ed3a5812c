/*
 * Upgrades a version-15 battery database to version 16 by rebuilding all four history tables with
 * the same columns, each NOT NULL and keyed by a composite primary key that spans every column.
 * Every table goes through the same copy-and-swap: create a _new table, copy all rows, drop the
 * old table, then rename the new one into place. SQLite cannot add a primary key to an existing
 * table, which is why the tables are rebuilt.
 */
package com.sec.android.rensarix.power.api.database;

import app.power.RensarixLog;

import androidx.sqlite.db.SupportSQLiteDatabase;

import androidx.room.migration.Migration;

/*
 * Migration rule from version 15 to 16
 */
class Migration15To16 extends Migration {
    /**
     * BatteryDatabase builds this with 15 and 16, so Room runs it only for a file at version 15
     * moving to 16.
     */
    Migration15To16(int startVersion, int endVersion) {
        super(startVersion, endVersion);
    }

    @Override
    public void migrate(SupportSQLiteDatabase database) {
        RensarixLog.logInfoTagged(BatteryDatabase.TAG, "We already have battery db (version 15), do migration.");
        // app history
        database.execSQL("CREATE TABLE IF NOT EXISTS APP_HISTORY_new (start_time INTEGER NOT NULL, end_time INTEGER NOT NULL, uid INTEGER NOT NULL, power DOUBLE NOT NULL, screen_power DOUBLE NOT NULL, fg_time INTEGER NOT NULL, bg_time INTEGER NOT NULL, cpu_time INTEGER NOT NULL, wakelock_time INTEGER NOT NULL, mobile_packet INTEGER NOT NULL, wifi_packet INTEGER NOT NULL, wakeup_alarm INTEGER NOT NULL, gps_time INTEGER NOT NULL, audio_time INTEGER NOT NULL, mobile_active INTEGER NOT NULL, PRIMARY KEY(start_time, end_time, uid, power, screen_power, fg_time, bg_time, cpu_time, wakelock_time, mobile_packet, wifi_packet, wakeup_alarm, gps_time, audio_time, mobile_active))");
        // This is a plain INSERT under the new key, so two old rows equal in all fifteen columns,
        // or a NULL in any column, make the statement fail and stop the migration.
        database.execSQL("INSERT INTO APP_HISTORY_new (start_time, end_time, uid, power, screen_power, fg_time, bg_time, cpu_time, wakelock_time, mobile_packet, wifi_packet, wakeup_alarm, gps_time, audio_time, mobile_active)" + "SELECT start_time, end_time, uid, power, screen_power, fg_time, bg_time, cpu_time, wakelock_time, mobile_packet, wifi_packet, wakeup_alarm, gps_time, audio_time, mobile_active FROM APP_HISTORY");
        // The old table is dropped only after its rows are copied; if the copy throws, migrate
        // stops before the drop.
        database.execSQL("DROP TABLE APP_HISTORY");
        // After the rename, the table carries the name the DAOs query, with the new keyed
        // definition.
        database.execSQL("ALTER TABLE APP_HISTORY_new RENAME TO APP_HISTORY");

        // device history
        database.execSQL("CREATE TABLE IF NOT EXISTS DEVICE_HISTORY_new (start_time INTEGER NOT NULL, end_time INTEGER NOT NULL, all_power DOUBLE NOT NULL, screen_power DOUBLE NOT NULL, screen_on_time INTEGER NOT NULL, screen_off_time INTEGER NOT NULL, screen_on_discharge INTEGER NOT NULL, screen_off_discharge INTEGER NOT NULL, PRIMARY KEY(start_time, end_time, all_power, screen_power, screen_on_time,screen_off_time, screen_on_discharge, screen_off_discharge))");
        // The device rows are copied column for column; the key covers all eight columns, so rows
        // that differ only in screen_off_discharge still both survive.
        database.execSQL("INSERT INTO DEVICE_HISTORY_new (start_time, end_time, all_power, screen_power, screen_on_time, screen_off_time, screen_on_discharge, screen_off_discharge)"+ "SELECT start_time, end_time, all_power, screen_power, screen_on_time, screen_off_time, screen_on_discharge, screen_off_discharge FROM DEVICE_HISTORY");
        database.execSQL("DROP TABLE DEVICE_HISTORY");
        database.execSQL("ALTER TABLE DEVICE_HISTORY_new RENAME TO DEVICE_HISTORY");

        // system history
        database.execSQL("CREATE TABLE IF NOT EXISTS SYSTEM_HISTORY_new (start_time INTEGER NOT NULL, end_time INTEGER NOT NULL, drain_type INTEGER NOT NULL, power DOUBLE NOT NULL, used_time INTEGER NOT NULL, PRIMARY KEY(start_time, end_time, drain_type, power, used_time))");
        // The system history copy keeps all five columns, and drain_type is part of the key with
        // the rest.
        database.execSQL("INSERT INTO SYSTEM_HISTORY_new (start_time, end_time, drain_type, power, used_time)" + "SELECT start_time, end_time, drain_type, power, used_time FROM SYSTEM_HISTORY");
        database.execSQL("DROP TABLE SYSTEM_HISTORY");
        database.execSQL("ALTER TABLE SYSTEM_HISTORY_new RENAME TO SYSTEM_HISTORY");

        // battery event history
        database.execSQL("CREATE TABLE IF NOT EXISTS BATTERY_EVENT_HISTORY_new (update_time INTEGER NOT NULL, event_type INTEGER NOT NULL, event_value INTEGER NOT NULL, PRIMARY KEY(update_time, event_type, event_value))");
        // Event rows are keyed on update time, type and value together, so two events stamped at
        // the same time with different types, like the soft-reset entries, are both kept.
        database.execSQL("INSERT INTO BATTERY_EVENT_HISTORY_new (update_time, event_type, event_value)" + "SELECT update_time, event_type, event_value FROM BATTERY_EVENT_HISTORY");
        database.execSQL("DROP TABLE BATTERY_EVENT_HISTORY");
        database.execSQL("ALTER TABLE BATTERY_EVENT_HISTORY_new RENAME TO BATTERY_EVENT_HISTORY");
    }
}
