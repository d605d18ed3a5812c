/*
 * Upgrades a version-17 battery database to version 18 by rebuilding only the app and device
 * history tables with extra columns; the system and battery event tables are left untouched. Each
 * rebuild copies the existing rows into a _new table with the added columns set to 0, drops the
 * old table and renames the copy into place. Each new column also joins the composite primary key.
 */
package com.sec.android.rensarix.power.api.database;

import app.power.RensarixLog;

import androidx.sqlite.db.SupportSQLiteDatabase;

import androidx.room.migration.Migration;

/*
 * Migration rule from version 17 to 18
 */
class Migration17To18 extends Migration {
    /**
     * BatteryDatabase builds this with 17 and 18, so Room picks it when a version-17 file is
     * opened at version 18.
     */
    Migration17To18(int startVersion, int endVersion) {
        super(startVersion, endVersion);
    }


    @Override
    public void migrate(SupportSQLiteDatabase database) {
        RensarixLog.logInfoTagged(BatteryDatabase.TAG, "We already have battery db (version 17/S OS), do migration.");
        // app history
        database.execSQL("CREATE TABLE IF NOT EXISTS APP_HISTORY_new (start_time INTEGER NOT NULL, end_time INTEGER NOT NULL, uid INTEGER NOT NULL, power DOUBLE NOT NULL, screen_power DOUBLE NOT NULL, fg_time INTEGER NOT NULL, bg_time INTEGER NOT NULL, cpu_time INTEGER NOT NULL, wakelock_time INTEGER NOT NULL, mobile_packet INTEGER NOT NULL, wifi_packet INTEGER NOT NULL, wakeup_alarm INTEGER NOT NULL, gps_time INTEGER NOT NULL, audio_time INTEGER NOT NULL, mobile_active INTEGER NOT NULL, bluetooth_scan INTEGER NOT NULL, PRIMARY KEY(start_time, end_time, uid, power, screen_power, fg_time, bg_time, cpu_time, wakelock_time, mobile_packet, wifi_packet, wakeup_alarm, gps_time, audio_time, mobile_active, bluetooth_scan))");
        // Existing rows get bluetooth_scan = 0 from the literal in the SELECT; the column is NOT
        // NULL with no default, so leaving it out would make the insert fail.
        database.execSQL("INSERT INTO APP_HISTORY_new (start_time, end_time, uid, power, screen_power, fg_time, bg_time, cpu_time, wakelock_time, mobile_packet, wifi_packet, wakeup_alarm, gps_time, audio_time, mobile_active, bluetooth_scan)" + "SELECT start_time, end_time, uid, power, screen_power, fg_time, bg_time, cpu_time, wakelock_time, mobile_packet, wifi_packet, wakeup_alarm, gps_time, audio_time, mobile_active, 0 FROM APP_HISTORY");
        database.execSQL("DROP TABLE APP_HISTORY");
        database.execSQL("ALTER TABLE APP_HISTORY_new RENAME TO APP_HISTORY");

        // device history
        database.execSQL("CREATE TABLE IF NOT EXISTS DEVICE_HISTORY_new (start_time INTEGER NOT NULL, end_time INTEGER NOT NULL, all_power DOUBLE NOT NULL, screen_power DOUBLE NOT NULL, screen_on_time INTEGER NOT NULL, screen_off_time INTEGER NOT NULL, screen_on_discharge INTEGER NOT NULL, screen_off_discharge INTEGER NOT NULL, screen_on_count INTEGER NOT NULL, high_brightness_time INTEGER NOT NULL, high_refresh_time INTEGER NOT NULL, PRIMARY KEY(start_time, end_time, all_power, screen_power, screen_on_time,screen_off_time, screen_on_discharge, screen_off_discharge, screen_on_count, high_brightness_time, high_refresh_time))");
        // All three new device columns are filled with 0: a row with start 100 and end 200 comes
        // out with screen_on_count, high_brightness_time and high_refresh_time as 0, 0 and 0, and
        // every other column unchanged.
        database.execSQL("INSERT INTO DEVICE_HISTORY_new (start_time, end_time, all_power, screen_power, screen_on_time, screen_off_time, screen_on_discharge, screen_off_discharge, screen_on_count, high_brightness_time, high_refresh_time)"+ "SELECT start_time, end_time, all_power, screen_power, screen_on_time, screen_off_time, screen_on_discharge, screen_off_discharge, 0, 0, 0 FROM DEVICE_HISTORY");
        database.execSQL("DROP TABLE DEVICE_HISTORY");
        // Only after this rename does DEVICE_HISTORY hold the eleven-column layout; rows copied
        // under the wider key keep their old uniqueness, because the added columns are equal in
        // every row.
        database.execSQL("ALTER TABLE DEVICE_HISTORY_new RENAME TO DEVICE_HISTORY");
    }
}
