package app.batteryhistory;

import dbadapter.EntityDeletionOrUpdateAdapter;

import androidx.room.RoomDatabase;

/**
 * Deletion matches on id alone, so the other fields of the passed event do not affect which row is
 * removed.
 */
class BatteryEventDeleteAdapter extends EntityDeletionOrUpdateAdapter {
  final BatteryEventDaoImpl dao;

  BatteryEventDeleteAdapter(final BatteryEventDaoImpl dao, final RoomDatabase __db) {
    super(__db);
    this.dao = dao;
  }

  @Override
  public String createQuery() {
    return "DELETE FROM `BATTERY_EVENT_HISTORY` WHERE `id` = ?";
  }
}
