/*
 * Inserts battery events with INSERT OR REPLACE: on a uniqueness conflict, SQLite deletes the
 * existing row and writes the new one instead of failing. Parameters 1 to 4 bind id, update_time,
 * event_type and event_value, in the order of the column list in createQuery.
 */
package app.batteryhistory;

import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import androidx.room.RoomDatabase;

class BatteryEventInsertAdapter extends EntityInsertionAdapter {
  final BatteryEventDaoImpl dao;

  BatteryEventInsertAdapter(final BatteryEventDaoImpl dao, final RoomDatabase __db) {
    super(__db);
    this.dao = dao;
  }

  @Override
  public String createQuery() {
    return "INSERT OR REPLACE INTO `BATTERY_EVENT_HISTORY` (`id`,`update_time`,`event_type`,`event_value`) VALUES (?,?,?,?)";
  }

  @Override
  public void bind(final SupportSQLiteStatement stmt, final Object value) {
    bindValues(stmt, (BatteryEvent) value);
  }

  public void bindValues(final SupportSQLiteStatement stmt, final BatteryEvent value) {
    stmt.bindLong(1, value.id);
    stmt.bindLong(2, value.updateTime);
    stmt.bindLong(3, value.eventType);
    stmt.bindLong(4, value.eventValue);
  }
}
