/*
 * Keeps only rows whose start_time lies in the inclusive range [first, second]; with bounds 100
 * and 200, rows starting at 99 or 201 are deleted.
 */
package app.batteryhistory;

import androidx.room.SharedSQLiteStatement;

import androidx.room.RoomDatabase;

class AppHistoryDeleteOutsideQuery extends SharedSQLiteStatement {
  final AppHistoryDaoImpl dao;

  AppHistoryDeleteOutsideQuery(final AppHistoryDaoImpl dao, final RoomDatabase __db) {
    super(__db);
    this.dao = dao;
  }

  @Override
  public String createQuery() {
    return "DELETE FROM APP_HISTORY WHERE start_time < ? OR start_time > ?";
  }
}
