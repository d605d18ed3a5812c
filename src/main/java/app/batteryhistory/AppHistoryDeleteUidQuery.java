/*
 * SQL for deleteByUid: it removes every app-history row of one uid across all times; a uid with no
 * rows changes nothing.
 */
package app.batteryhistory;

import androidx.room.SharedSQLiteStatement;

import androidx.room.RoomDatabase;

class AppHistoryDeleteUidQuery extends SharedSQLiteStatement {
  final AppHistoryDaoImpl dao;

  AppHistoryDeleteUidQuery(final AppHistoryDaoImpl dao, final RoomDatabase __db) {
    super(__db);
    this.dao = dao;
  }

  @Override
  public String createQuery() {
    return "DELETE FROM APP_HISTORY WHERE uid = ?";
  }
}
