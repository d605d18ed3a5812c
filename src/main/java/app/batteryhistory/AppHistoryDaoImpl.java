/*
 * Implements the app-history table's storage on Room primitives. Each write (batch insert, delete
 * by uid, delete up to a time, delete outside a range, shift all times) runs in its own
 * transaction, using either the insertion adapter or a shared precompiled statement that is
 * acquired and released per call. Each read binds a time range to a pooled RoomSQLiteQuery, walks
 * the cursor once and builds a LinkedHashMap: raw rows grouped by start_time, or per-uid sums at
 * two levels of detail. Cursors, query objects and shared statements are closed or released in
 * finally blocks, so a failure does not leave them held.
 */
package app.batteryhistory;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class AppHistoryDaoImpl implements AppHistoryDao {
  /**
   * Database that every adapter and statement is bound to; it also provides the transaction calls
   * that every write uses.
   */
  private final RoomDatabase __db;

  /**
   * Builds and binds the INSERT OR ABORT statement that insertAll runs once per entry.
   */
  private final EntityInsertionAdapter __insertionAdapterOfAppHistoryEntry;

  /**
   * Deletes a row only when all sixteen of its columns equal the given entry's values.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfAppHistoryEntry;

  /**
   * Each SharedSQLiteStatement hands out one compiled statement through acquire(); the caller must
   * release() it so later calls can reuse it.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteOutside;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByUid;

  private final SharedSQLiteStatement __preparedStmtOfDeleteBefore;

  /**
   * Its SQL has two placeholders, and shiftTimes binds the same offset to both.
   */
  private final SharedSQLiteStatement __preparedStmtOfShiftTime;

  public AppHistoryDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAppHistoryEntry = new AppHistoryInsertAdapter(this, __db);
    this.__deletionAdapterOfAppHistoryEntry = new AppHistoryDeleteAdapter(this, __db);
    this.__preparedStmtOfDeleteOutside = new AppHistoryDeleteOutsideQuery(this, __db);
    this.__preparedStmtOfDeleteByUid = new AppHistoryDeleteUidQuery(this, __db);
    this.__preparedStmtOfDeleteBefore = new AppHistoryDeleteBeforeQuery(this, __db);
    this.__preparedStmtOfShiftTime = new AppHistoryShiftTimeQuery(this, __db);
  }

  /**
   * Stores the whole list atomically. The adapter runs its statement once per entry, and the
   * transaction is marked successful only after all entries are inserted. A conflict under INSERT
   * OR ABORT throws, so setTransactionSuccessful is skipped and endTransaction rolls back every
   * entry of this call. An empty list commits an empty transaction.
   */
  @Override
  public void insertAll(final List<AppHistoryEntry> summaries) {
    // Room's guard against running this blocking call inside a suspending transaction; every
    // method here starts with it.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfAppHistoryEntry.insert(summaries);
      __db.setTransactionSuccessful();
    } finally {
      // Runs on success and on failure, and commits only if the transaction was marked successful;
      // without it the transaction would stay open on this connection.
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByUid(final int uid) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByUid.acquire();
    // SQLite parameters are 1-based; index 1 is the single placeholder in uid = ?.
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, uid);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The release comes after endTransaction and sits in finally, so the statement goes back
      // even when the delete throws.
      __preparedStmtOfDeleteByUid.release(_stmt);
    }
  }

  /**
   * Deletes rows whose start_time is at or below start. For example, start 500 removes rows
   * starting at 499 and at 500 and keeps a row starting at 501.
   */
  @Override
  public void deleteBefore(final long start) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBefore.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, start);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteBefore.release(_stmt);
    }
  }

  /**
   * Moves every row by value in a single UPDATE, and a negative value moves rows earlier. For
   * example, value 100 turns a row spanning 1000..1300 into 1100..1400, so each row keeps its
   * duration.
   */
  @Override
  public void shiftTimes(final long value) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfShiftTime.acquire();
    int _argIndex = 1;
    // The SQL adds the offset in two places, start_time + ? and end_time + ?, so the same value
    // must be bound to parameters 1 and 2.
    _stmt.bindLong(_argIndex, value);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, value);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfShiftTime.release(_stmt);
    }
  }

  /**
   * Keeps only rows with start <= start_time <= end. With start 100 and end 200, rows starting at
   * 100, 150 and 200 survive, while rows at 99 and 201 are removed. If start exceeds end, the two
   * conditions together match every non-null start_time, so all such rows go.
   */
  @Override
  public void deleteOutside(final long start, final long end) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteOutside.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, start);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, end);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteOutside.release(_stmt);
    }
  }

  /**
   * Returns every row whose start_time lies in [startTime, endTime], both ends included, grouped
   * into lists by start_time. The join against the distinct start_time list matches each row to
   * exactly one key, so it neither adds nor drops rows. Rows arrive sorted by time and
   * LinkedHashMap keeps insertion order, so keys iterate in ascending time. For example, rows (10,
   * uid 1), (10, uid 2) and (20, uid 1) give {10=[uid 1, uid 2], 20=[uid 1]}. When no rows match,
   * the result is an empty map, not null.
   */
  @Override
  public Map<Long, List<AppHistoryEntry>> queryAppRecords(final long startTime, final long endTime) {
    final String _sql = "SELECT * FROM APP_HISTORY as valueTable JOIN (SELECT start_time as startTime FROM APP_HISTORY GROUP BY start_time) as keyTable ON valueTable.start_time = keyTable.startTime WHERE start_time BETWEEN ? AND ? ORDER BY start_time ASC";
    // Takes a query object sized for two arguments from Room's shared pool; release() in finally
    // returns it to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, startTime);
    _argIndex = 2;
    _statement.bindLong(_argIndex, endTime);
    __db.assertNotSuspendingTransaction();
    // false asks DBUtil not to copy the cursor, and null passes no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once by name; a missing column throws
      // IllegalArgumentException instead of reading the wrong data.
      final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time");
      final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "end_time");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfPower = CursorUtil.getColumnIndexOrThrow(_cursor, "power");
      final int _cursorIndexOfScreenPower = CursorUtil.getColumnIndexOrThrow(_cursor, "screen_power");
      final int _cursorIndexOfFgTime = CursorUtil.getColumnIndexOrThrow(_cursor, "fg_time");
      final int _cursorIndexOfBgTime = CursorUtil.getColumnIndexOrThrow(_cursor, "bg_time");
      final int _cursorIndexOfCpuTime = CursorUtil.getColumnIndexOrThrow(_cursor, "cpu_time");
      final int _cursorIndexOfWakeTime = CursorUtil.getColumnIndexOrThrow(_cursor, "wakelock_time");
      final int _cursorIndexOfMobileData = CursorUtil.getColumnIndexOrThrow(_cursor, "mobile_packet");
      final int _cursorIndexOfWifiData = CursorUtil.getColumnIndexOrThrow(_cursor, "wifi_packet");
      final int _cursorIndexOfWakeupAlarm = CursorUtil.getColumnIndexOrThrow(_cursor, "wakeup_alarm");
      final int _cursorIndexOfGpsTime = CursorUtil.getColumnIndexOrThrow(_cursor, "gps_time");
      final int _cursorIndexOfAudioTime = CursorUtil.getColumnIndexOrThrow(_cursor, "audio_time");
      final int _cursorIndexOfMobileRadio = CursorUtil.getColumnIndexOrThrow(_cursor, "mobile_active");
      final int _cursorIndexOfBluetooth = CursorUtil.getColumnIndexOrThrow(_cursor, "bluetooth_scan");
      final Map<Long, List<AppHistoryEntry>> _result = new LinkedHashMap<Long, List<AppHistoryEntry>>();
      while (_cursor.moveToNext()) {
        // Resolves to the same column as the start_time index above; here it only supplies the
        // grouping key.
        final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time");
        final Long _tmpKey;
        if (_cursor.isNull(_cursorIndexOfKey)) {
          _tmpKey = null;
        } else {
          _tmpKey = _cursor.getLong(_cursorIndexOfKey);
        }
        final List<AppHistoryEntry> _collection;
        // The first row with a new start_time creates that time's list, and later rows with the
        // same time append to it in cursor order.
        if (_result.containsKey(_tmpKey)) {
          _collection = _result.get(_tmpKey);
        } else {
          _collection = new ArrayList<AppHistoryEntry>();
          _result.put(_tmpKey, _collection);
        }
        final AppHistoryEntry _item_1;
        final long _tmpStartTime;
        _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
        final long _tmpEndTime;
        _tmpEndTime = _cursor.getLong(_cursorIndexOfEndTime);
        final int _tmpUid;
        _tmpUid = _cursor.getInt(_cursorIndexOfUid);
        final double _tmpPower;
        _tmpPower = _cursor.getDouble(_cursorIndexOfPower);
        final double _tmpScreenUsage;
        _tmpScreenUsage = _cursor.getDouble(_cursorIndexOfScreenPower);
        final long _tmpFgTime;
        _tmpFgTime = _cursor.getLong(_cursorIndexOfFgTime);
        final long _tmpBgTime;
        _tmpBgTime = _cursor.getLong(_cursorIndexOfBgTime);
        final long _tmpCpuTime;
        _tmpCpuTime = _cursor.getLong(_cursorIndexOfCpuTime);
        final long _tmpWakeTime;
        _tmpWakeTime = _cursor.getLong(_cursorIndexOfWakeTime);
        final long _tmpMobileData;
        _tmpMobileData = _cursor.getLong(_cursorIndexOfMobileData);
        final long _tmpWifiData;
        _tmpWifiData = _cursor.getLong(_cursorIndexOfWifiData);
        final int _tmpWakeupAlarm;
        _tmpWakeupAlarm = _cursor.getInt(_cursorIndexOfWakeupAlarm);
        final long _tmpGpsTime;
        _tmpGpsTime = _cursor.getLong(_cursorIndexOfGpsTime);
        final long _tmpAudioTime;
        _tmpAudioTime = _cursor.getLong(_cursorIndexOfAudioTime);
        final long _tmpMobileRadio;
        _tmpMobileRadio = _cursor.getLong(_cursorIndexOfMobileRadio);
        final int _tmpBlurTime;
        _tmpBlurTime = _cursor.getInt(_cursorIndexOfBluetooth);
        // The arguments follow the same column order as the insert adapter's column list, from
        // start_time through bluetooth_scan.
        _item_1 = new AppHistoryEntry(_tmpStartTime,_tmpEndTime,_tmpUid,_tmpPower,_tmpScreenUsage,_tmpFgTime,_tmpBgTime,_tmpCpuTime,_tmpWakeTime,_tmpMobileData,_tmpWifiData,_tmpWakeupAlarm,_tmpGpsTime,_tmpAudioTime,_tmpMobileRadio,_tmpBlurTime);
        _collection.add(_item_1);
      }
      return _result;
    } finally {
      // The cursor is closed before the query object goes back to the pool, whether the mapping
      // finished or threw.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Sums power, fg_time and bg_time per uid over rows whose start_time lies in [startTime,
   * endTime]. For example, uid 1000 with in-range rows of power 1.5 and 2.0 and fg_time 30 and 10
   * yields power 3.5 and fg_time 40. A uid with no in-range rows is absent. There is no ORDER BY,
   * so map order is whatever SQLite returns.
   */
  @Override
  public Map<Integer, AppUsageSummary> queryAppPowerTotals(final long startTime, final long endTime) {
    final String _sql = "SELECT uid, SUM(power) as power, SUM(fg_time) as fg_time, SUM(bg_time) as bg_time FROM APP_HISTORY as valueTable JOIN (SELECT uid as uuid FROM APP_HISTORY GROUP BY uid) as keyTable ON valueTable.uid = keyTable.uuid WHERE start_time BETWEEN ? AND ? GROUP BY uid";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, startTime);
    _argIndex = 2;
    _statement.bindLong(_argIndex, endTime);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfPower = CursorUtil.getColumnIndexOrThrow(_cursor, "power");
      final int _cursorIndexOfFgTime = CursorUtil.getColumnIndexOrThrow(_cursor, "fg_time");
      final int _cursorIndexOfBgTime = CursorUtil.getColumnIndexOrThrow(_cursor, "bg_time");
      final Map<Integer, AppUsageSummary> _result = new LinkedHashMap<Integer, AppUsageSummary>();
      while (_cursor.moveToNext()) {
        // Reads the same uid column as _tmpUid, here used as the map key.
        final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
        final Integer _tmpKey;
        if (_cursor.isNull(_cursorIndexOfKey)) {
          _tmpKey = null;
        } else {
          _tmpKey = _cursor.getInt(_cursorIndexOfKey);
        }
        final AppUsageSummary _item;
        final int _tmpUid;
        _tmpUid = _cursor.getInt(_cursorIndexOfUid);
        final double _tmpPower;
        _tmpPower = _cursor.getDouble(_cursorIndexOfPower);
        final long _tmpFgTime;
        _tmpFgTime = _cursor.getLong(_cursorIndexOfFgTime);
        final long _tmpBgTime;
        _tmpBgTime = _cursor.getLong(_cursorIndexOfBgTime);
        _item = new AppUsageSummary(_tmpUid,_tmpPower,_tmpFgTime,_tmpBgTime);
        // GROUP BY uid gives one row per uid, so each key is normally new; if a key repeated, the
        // first row would be kept and later ones dropped.
        if (!_result.containsKey(_tmpKey)) {
          _result.put(_tmpKey, _item);
        }
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Works like queryAppPowerTotals but sums all thirteen metrics; the >= and <= pair gives the
   * same inclusive range as BETWEEN. ORDER BY power DESC together with LinkedHashMap makes
   * iteration start at the largest total power. For example, uid 10 at 5.0 and uid 20 at 8.0
   * iterate as 20, then 10.
   */
  @Override
  public Map<Integer, AppUsageDetail> queryAppTotals(final long startTime, final long endTime) {
    final String _sql = "SELECT uid, SUM(power) AS power, SUM(screen_power) AS screen_power, SUM(fg_time) AS fg_time, SUM(bg_time) AS bg_time, SUM(cpu_time) AS cpu_time, SUM(wakelock_time) AS wakelock_time, SUM(mobile_packet) AS mobile_packet, SUM(wifi_packet) AS wifi_packet, SUM(wakeup_alarm) AS wakeup_alarm, SUM(gps_time) AS gps_time, SUM(audio_time) AS audio_time, SUM(mobile_active) AS mobile_active, SUM(bluetooth_scan) AS bluetooth_scan FROM main.APP_HISTORY as valueTable JOIN(SELECT uid as uuid FROM main.APP_HISTORY GROUP BY uuid) as keyTable ON valueTable.uid = keyTable.uuid WHERE start_time >= ? AND start_time <= ? GROUP BY uid ORDER BY power DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, startTime);
    _argIndex = 2;
    _statement.bindLong(_argIndex, endTime);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfPower = CursorUtil.getColumnIndexOrThrow(_cursor, "power");
      final int _cursorIndexOfScreenPower = CursorUtil.getColumnIndexOrThrow(_cursor, "screen_power");
      final int _cursorIndexOfFgTime = CursorUtil.getColumnIndexOrThrow(_cursor, "fg_time");
      final int _cursorIndexOfBgTime = CursorUtil.getColumnIndexOrThrow(_cursor, "bg_time");
      final int _cursorIndexOfCpuTime = CursorUtil.getColumnIndexOrThrow(_cursor, "cpu_time");
      final int _cursorIndexOfWakeTime = CursorUtil.getColumnIndexOrThrow(_cursor, "wakelock_time");
      final int _cursorIndexOfMobileData = CursorUtil.getColumnIndexOrThrow(_cursor, "mobile_packet");
      final int _cursorIndexOfWifiData = CursorUtil.getColumnIndexOrThrow(_cursor, "wifi_packet");
      final int _cursorIndexOfWakeupAlarm = CursorUtil.getColumnIndexOrThrow(_cursor, "wakeup_alarm");
      final int _cursorIndexOfGpsTime = CursorUtil.getColumnIndexOrThrow(_cursor, "gps_time");
      final int _cursorIndexOfAudioTime = CursorUtil.getColumnIndexOrThrow(_cursor, "audio_time");
      final int _cursorIndexOfMobileRadio = CursorUtil.getColumnIndexOrThrow(_cursor, "mobile_active");
      final int _cursorIndexOfBluetooth = CursorUtil.getColumnIndexOrThrow(_cursor, "bluetooth_scan");
      final Map<Integer, AppUsageDetail> _result = new LinkedHashMap<Integer, AppUsageDetail>();
      while (_cursor.moveToNext()) {
        final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
        final Integer _tmpKey;
        if (_cursor.isNull(_cursorIndexOfKey)) {
          _tmpKey = null;
        } else {
          _tmpKey = _cursor.getInt(_cursorIndexOfKey);
        }
        final AppUsageDetail _item;
        final int _tmpUid;
        _tmpUid = _cursor.getInt(_cursorIndexOfUid);
        final double _tmpPowerUsage;
        _tmpPowerUsage = _cursor.getDouble(_cursorIndexOfPower);
        final double _tmpScreenUsage;
        _tmpScreenUsage = _cursor.getDouble(_cursorIndexOfScreenPower);
        final long _tmpFgTime;
        _tmpFgTime = _cursor.getLong(_cursorIndexOfFgTime);
        final long _tmpBgTime;
        _tmpBgTime = _cursor.getLong(_cursorIndexOfBgTime);
        final long _tmpCpuTime;
        _tmpCpuTime = _cursor.getLong(_cursorIndexOfCpuTime);
        final long _tmpWakelockTime;
        _tmpWakelockTime = _cursor.getLong(_cursorIndexOfWakeTime);
        final long _tmpMobileData;
        _tmpMobileData = _cursor.getLong(_cursorIndexOfMobileData);
        final long _tmpWifiData;
        _tmpWifiData = _cursor.getLong(_cursorIndexOfWifiData);
        final int _tmpWakeAlarms;
        // The wakeup_alarm and bluetooth_scan sums are read as int to fit the int parameters of
        // AppUsageDetail.
        _tmpWakeAlarms = _cursor.getInt(_cursorIndexOfWakeupAlarm);
        final long _tmpGpsTime;
        _tmpGpsTime = _cursor.getLong(_cursorIndexOfGpsTime);
        final long _tmpAudioTime;
        _tmpAudioTime = _cursor.getLong(_cursorIndexOfAudioTime);
        final long _tmpMobileActive;
        _tmpMobileActive = _cursor.getLong(_cursorIndexOfMobileRadio);
        final int _tmpBluetoothScans;
        _tmpBluetoothScans = _cursor.getInt(_cursorIndexOfBluetooth);
        _item = new AppUsageDetail(_tmpUid,_tmpPowerUsage,_tmpScreenUsage,_tmpFgTime,_tmpBgTime,_tmpCpuTime,_tmpWakelockTime,_tmpMobileData,_tmpWifiData,_tmpWakeAlarms,_tmpGpsTime,_tmpAudioTime,_tmpMobileActive,_tmpBluetoothScans);
        if (!_result.containsKey(_tmpKey)) {
          _result.put(_tmpKey, _item);
        }
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Empty because every column here is bound and read as a plain long, int or double.
   */
  public static List getRequiredConverters() {
    return Collections.emptyList();
  }
}
