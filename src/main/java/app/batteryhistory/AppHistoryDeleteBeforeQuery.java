/*
 * SQL for deleteBefore: it removes every app-history row whose start_time is at or before the
 * bound, including a row that starts exactly at it.
 */
package app.batteryhistory;

import androidx.room.SharedSQLiteStatement;

import androidx.room.RoomDatabase;

class AppHistoryDeleteBeforeQuery extends SharedSQLiteStatement {
  final AppHistoryDaoImpl dao;

  AppHistoryDeleteBeforeQuery(final AppHistoryDaoImpl dao, final RoomDatabase __db) {
    super(__db);
    this.dao = dao;
  }

  @Override
  public String createQuery() {
    return "DELETE FROM APP_HISTORY WHERE start_time <= ?";
  }
}
