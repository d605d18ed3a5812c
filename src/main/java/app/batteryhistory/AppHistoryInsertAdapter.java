/*
 * Supplies the insert SQL and the parameter binding that AppHistoryDaoImpl.insertAll runs once per
 * entry. With OR ABORT, a constraint conflict makes the statement fail with an exception instead
 * of replacing or skipping the row.
 */
package app.batteryhistory;

import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import androidx.room.RoomDatabase;

class AppHistoryInsertAdapter extends EntityInsertionAdapter {
  final AppHistoryDaoImpl dao;

  AppHistoryInsertAdapter(final AppHistoryDaoImpl dao, final RoomDatabase __db) {
    super(__db);
    this.dao = dao;
  }

  @Override
  public String createQuery() {
    return "INSERT OR ABORT INTO `APP_HISTORY` (`start_time`,`end_time`,`uid`,`power`,`screen_power`,`fg_time`,`bg_time`,`cpu_time`,`wakelock_time`,`mobile_packet`,`wifi_packet`,`wakeup_alarm`,`gps_time`,`audio_time`,`mobile_active`,`bluetooth_scan`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public void bind(final SupportSQLiteStatement stmt, final Object value) {
    bindValues(stmt, (AppHistoryEntry) value);
  }

  /**
   * Parameter indexes 1 to 16 must follow the column list in createQuery exactly; moving a column
   * in one place but not the other stores values under the wrong columns.
   */
  public void bindValues(final SupportSQLiteStatement stmt, final AppHistoryEntry value) {
    stmt.bindLong(1, value.startTime);
    stmt.bindLong(2, value.endTime);
    stmt.bindLong(3, value.uid);
    stmt.bindDouble(4, value.power);
    stmt.bindDouble(5, value.screenPower);
    stmt.bindLong(6, value.fgTime);
    stmt.bindLong(7, value.bgTime);
    stmt.bindLong(8, value.cpuTime);
    stmt.bindLong(9, value.wakelockTime);
    stmt.bindLong(10, value.mobilePacket);
    stmt.bindLong(11, value.wifiPacket);
    stmt.bindLong(12, value.wakeupAlarm);
    stmt.bindLong(13, value.gpsTime);
    stmt.bindLong(14, value.audioTime);
    stmt.bindLong(15, value.mobileActive);
    stmt.bindLong(16, value.bluetoothScan);
  }
}
