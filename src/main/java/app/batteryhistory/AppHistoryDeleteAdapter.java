/*
 * Defines how an app-history entry is deleted. The WHERE clause compares all sixteen columns, with
 * exact equality even on the two double columns, so a row goes only if every stored value matches
 * the entry.
 */
package app.batteryhistory;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import androidx.room.RoomDatabase;

class AppHistoryDeleteAdapter extends EntityDeletionOrUpdateAdapter {
  final AppHistoryDaoImpl dao;

  AppHistoryDeleteAdapter(final AppHistoryDaoImpl dao, final RoomDatabase __db) {
    super(__db);
    this.dao = dao;
  }

  @Override
  public String createQuery() {
    // DELETE removes every matching row, so two identical stored entries would both be removed
    // when either one is deleted.
    return "DELETE FROM `APP_HISTORY` WHERE `start_time` = ? AND `end_time` = ? AND `uid` = ? AND `power` = ? AND `screen_power` = ? AND `fg_time` = ? AND `bg_time` = ? AND `cpu_time` = ? AND `wakelock_time` = ? AND `mobile_packet` = ? AND `wifi_packet` = ? AND `wakeup_alarm` = ? AND `gps_time` = ? AND `audio_time` = ? AND `mobile_active` = ? AND `bluetooth_scan` = ?";
  }

  // Binds every column in the order of the WHERE clause above.
  @Override
  public void bind(final SupportSQLiteStatement stmt, final Object value) {
    // The cast throws ClassCastException for any object that is not an AppHistoryEntry.
    final AppHistoryEntry entry = (AppHistoryEntry) value;
    stmt.bindLong(1, entry.startTime);
    stmt.bindLong(2, entry.endTime);
    stmt.bindLong(3, entry.uid);
    stmt.bindDouble(4, entry.power);
    stmt.bindDouble(5, entry.screenPower);
    stmt.bindLong(6, entry.fgTime);
    stmt.bindLong(7, entry.bgTime);
    stmt.bindLong(8, entry.cpuTime);
    stmt.bindLong(9, entry.wakelockTime);
    stmt.bindLong(10, entry.mobilePacket);
    stmt.bindLong(11, entry.wifiPacket);
    stmt.bindLong(12, entry.wakeupAlarm);
    stmt.bindLong(13, entry.gpsTime);
    stmt.bindLong(14, entry.audioTime);
    stmt.bindLong(15, entry.mobileActive);
    stmt.bindLong(16, entry.bluetoothScan);
  }
}
