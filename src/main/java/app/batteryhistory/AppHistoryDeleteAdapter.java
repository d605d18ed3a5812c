package app.batteryhistory;

import dbadapter.EntityDeletionOrUpdateAdapter;

import androidx.room.RoomDatabase;

/**
 * A row is deleted only if all sixteen columns match, and the doubles must be exactly equal. A
 * copy with any field changed deletes nothing.
 */
class AppHistoryDeleteAdapter extends EntityDeletionOrUpdateAdapter {
  final AppHistoryDaoImpl dao;

  AppHistoryDeleteAdapter(final AppHistoryDaoImpl dao, final RoomDatabase __db) {
    super(__db);
    this.dao = dao;
  }

  @Override
  public String createQuery() {
    return "DELETE FROM `APP_HISTORY` WHERE `start_time` = ? AND `end_time` = ? AND `uid` = ? AND `power` = ? AND `screen_power` = ? AND `fg_time` = ? AND `bg_time` = ? AND `cpu_time` = ? AND `wakelock_time` = ? AND `mobile_packet` = ? AND `wifi_packet` = ? AND `wakeup_alarm` = ? AND `gps_time` = ? AND `audio_time` = ? AND `mobile_active` = ? AND `bluetooth_scan` = ?";
  }
}
