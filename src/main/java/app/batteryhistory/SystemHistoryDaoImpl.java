/*
 * Stores and reads system-level battery history rows. Each write runs in its own transaction
 * around the insertion adapter or a shared statement that is acquired and released per call. Each
 * read binds a time range, walks one cursor and fills a LinkedHashMap. getTotalsMap sums power and
 * used_time per drain_type, and getHistoryMap groups raw rows by start_time. Cursors, query
 * objects and shared statements are closed or released in finally blocks.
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

public final class SystemHistoryDaoImpl implements SystemHistoryDao {
  /**
   * Database that every adapter and statement is bound to; it also provides the transaction calls
   * used by every write.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfSystemHistory;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfSystemHistory;

  private final SharedSQLiteStatement __preparedStmtOfDeleteOutside;

  private final SharedSQLiteStatement __preparedStmtOfDeleteBefore;

  /**
   * Statement with two parameters; shiftTimes binds the same value to both.
   */
  private final SharedSQLiteStatement __preparedStmtOfShiftTimes;

  public SystemHistoryDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSystemHistory = new SystemHistoryInsertAdapter(this, __db);
    this.__deletionAdapterOfSystemHistory = new SystemHistoryDeleteAdapter(this, __db);
    this.__preparedStmtOfDeleteOutside = new DeleteOutsideRangeQuery(this, __db);
    this.__preparedStmtOfDeleteBefore = new DeleteBeforeQuery(this, __db);
    this.__preparedStmtOfShiftTimes = new ShiftTimesQuery(this, __db);
  }

  /**
   * One transaction wraps the whole list: if any insert throws, endTransaction rolls back the rows
   * already written in this call.
   */
  @Override
  public void insertAll(final List<SystemHistory> history) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSystemHistory.insert(history);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Binds start_timeIndex as the single parameter of the shared delete statement and runs it in a
   * transaction; the comparison itself is defined in that statement's SQL.
   */
  @Override
  public void deleteBefore(final long start_timeIndex) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBefore.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, start_timeIndex);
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
   * The same offset is bound to both parameters of the shift statement, so a single value applies
   * to every place the SQL uses one.
   */
  @Override
  public void shiftTimes(final long value) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfShiftTimes.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, value);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, value);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfShiftTimes.release(_stmt);
    }
  }

  /**
   * Binds start, then end, as parameters 1 and 2; swapping them changes which rows the statement
   * treats as inside the range.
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
      // Released after endTransaction and inside finally, so the statement is returned even when
      // executeUpdateDelete throws.
      __preparedStmtOfDeleteOutside.release(_stmt);
    }
  }

  /**
   * Sums power and used_time per drain_type for rows with start_time in [startTime, endTime], both
   * ends included, and orders the map by largest total power. For example, drain_type 3 with
   * in-range rows of power 0.4 and 0.6 and used_time 100 and 50 becomes a summary with power 1.0
   * and used time 150. Types with no in-range rows do not appear, and no rows at all gives an
   * empty map.
   */
  @Override
  public Map<Integer, SystemUsageSummary> getTotalsMap(final long startTime, final long endTime) {
    final String _sql = "SELECT drain_type, SUM(power) AS power, SUM(used_time) AS used_time FROM main.SYSTEM_HISTORY as valueTable JOIN(SELECT drain_type as type FROM main.SYSTEM_HISTORY GROUP BY type) as keyTable ON valueTable.drain_type = keyTable.type WHERE start_time >= ? AND start_time <= ? GROUP BY drain_type ORDER BY power DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, startTime);
    _argIndex = 2;
    _statement.bindLong(_argIndex, endTime);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfTypeID = CursorUtil.getColumnIndexOrThrow(_cursor, "drain_type");
      final int _cursorIndexOfPowerUsage = CursorUtil.getColumnIndexOrThrow(_cursor, "power");
      final int _cursorIndexOfUsedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "used_time");
      final Map<Integer, SystemUsageSummary> _result = new LinkedHashMap<Integer, SystemUsageSummary>();
      while (_cursor.moveToNext()) {
        final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "drain_type");
        final Integer _tmpKey;
        if (_cursor.isNull(_cursorIndexOfKey)) {
          _tmpKey = null;
        } else {
          _tmpKey = _cursor.getInt(_cursorIndexOfKey);
        }
        final int _tmpTypeID;
        _tmpTypeID = _cursor.getInt(_cursorIndexOfTypeID);
        final double _tmpPowerUsage;
        _tmpPowerUsage = _cursor.getDouble(_cursorIndexOfPowerUsage);
        final long _tmpUsedTime;
        _tmpUsedTime = _cursor.getLong(_cursorIndexOfUsedTime);
        final SystemUsageSummary _item = new SystemUsageSummary(_tmpTypeID, _tmpPowerUsage, _tmpUsedTime);
        // GROUP BY drain_type gives one row per type; if a key ever repeated, the first row, the
        // one with higher power, would be kept.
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
   * Returns every row with start_time in [startTime, endTime], grouped into lists by start_time.
   * Ordering by start_time plus LinkedHashMap insertion order makes keys iterate oldest first. The
   * join with the distinct start_time list pairs each row with exactly one key, so the row count
   * is unchanged. For example, rows (5, type 1), (5, type 2) and (9, type 1) become {5=[type 1,
   * type 2], 9=[type 1]}.
   */
  @Override
  public Map<Long, List<SystemHistory>> getHistoryMap(final long startTime, final long endTime) {
    final String _sql = "SELECT * FROM SYSTEM_HISTORY as valueTable JOIN (SELECT start_time as startTime FROM SYSTEM_HISTORY GROUP BY start_time) as keyTable ON valueTable.start_time = keyTable.startTime WHERE start_time BETWEEN ? AND ? ORDER BY start_time ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, startTime);
    _argIndex = 2;
    _statement.bindLong(_argIndex, endTime);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time");
      final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "end_time");
      final int _cursorIndexOfTypeID = CursorUtil.getColumnIndexOrThrow(_cursor, "drain_type");
      final int _cursorIndexOfPowerUsage = CursorUtil.getColumnIndexOrThrow(_cursor, "power");
      final int _cursorIndexOfUsedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "used_time");
      final Map<Long, List<SystemHistory>> _result = new LinkedHashMap<Long, List<SystemHistory>>();
      while (_cursor.moveToNext()) {
        // Same column as _cursorIndexOfStartTime; here it is read only as the map key.
        final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time");
        final Long _tmpKey;
        if (_cursor.isNull(_cursorIndexOfKey)) {
          _tmpKey = null;
        } else {
          _tmpKey = _cursor.getLong(_cursorIndexOfKey);
        }
        final List<SystemHistory> _collection;
        if (_result.containsKey(_tmpKey)) {
          _collection = _result.get(_tmpKey);
        } else {
          _collection = new ArrayList<SystemHistory>();
          _result.put(_tmpKey, _collection);
        }
        final SystemHistory _item_1;
        final long _tmpStartTime;
        _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
        final long _tmpEndTime;
        _tmpEndTime = _cursor.getLong(_cursorIndexOfEndTime);
        final int _tmpTypeID;
        _tmpTypeID = _cursor.getInt(_cursorIndexOfTypeID);
        final double _tmpPowerUsage;
        _tmpPowerUsage = _cursor.getDouble(_cursorIndexOfPowerUsage);
        final long _tmpUsedTime;
        _tmpUsedTime = _cursor.getLong(_cursorIndexOfUsedTime);
        _item_1 = new SystemHistory(_tmpStartTime,_tmpEndTime,_tmpTypeID,_tmpPowerUsage,_tmpUsedTime);
        _collection.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Empty because every column read here is a plain long, int or double.
   */
  public static List getRequiredConverters() {
    return Collections.emptyList();
  }
}
