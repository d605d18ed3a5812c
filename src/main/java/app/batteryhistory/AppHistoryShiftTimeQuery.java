/*
 * Adds one offset to both start_time and end_time of every app-history row. For example, offset 50
 * turns 1000..1600 into 1050..1650, so durations are kept.
 */
package app.batteryhistory;

import androidx.room.SharedSQLiteStatement;

import androidx.room.RoomDatabase;

class AppHistoryShiftTimeQuery extends SharedSQLiteStatement {
  final AppHistoryDaoImpl dao;

  AppHistoryShiftTimeQuery(final AppHistoryDaoImpl dao, final RoomDatabase __db) {
    super(__db);
    this.dao = dao;
  }

  @Override
  public String createQuery() {
    return "UPDATE APP_HISTORY SET start_time = start_time + ?, end_time = end_time + ?";
  }
}
