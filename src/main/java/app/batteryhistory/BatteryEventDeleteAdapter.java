/*
 * Deletes battery-event rows by id alone. No other field of the passed event is bound, so any
 * event object carrying the right id removes the stored row.
 */
package app.batteryhistory;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import androidx.room.RoomDatabase;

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

  @Override
  public void bind(final SupportSQLiteStatement stmt, final Object value) {
    stmt.bindLong(1, ((BatteryEvent) value).id);
  }
}
