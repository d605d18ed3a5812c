/*
 * Runs every CPUMAX read and write for CpuMaxDao through one RoomDatabase. Writes acquire a shared
 * prepared statement from a helper built in the constructor, bind arguments, execute inside a
 * transaction and release the statement in finally. Reads acquire a RoomSQLiteQuery, run it
 * through DBUtil.query, copy rows into CpuMaxRecord objects, then close the cursor and release the
 * query. Each method calls assertNotSuspendingTransaction before it touches the database.
 */
package app.netstat;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;

import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.SharedSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CpuMaxDaoImpl implements CpuMaxDao {

    private final RoomDatabase database;
    private final SharedSQLiteStatement deleteAdapter;
    private final SharedSQLiteStatement insertAdapter;
    private final SharedSQLiteStatement deleteOutsideStatement;
    private final SharedSQLiteStatement shiftStatement;

    /**
     * Each statement helper receives this instance as owner and the same database, so all of them
     * share its connection and transactions.
     */
    public CpuMaxDaoImpl(RoomDatabase database2) {
        this.database = database2;
        this.deleteAdapter = new CpuMaxDeleteStatement(this, database2);
        this.insertAdapter = new CpuMaxInsertStatement(this, database2);
        this.deleteOutsideStatement = new CpuMaxDeleteRangeStatement(this, database2);
        this.shiftStatement = new CpuMaxShiftStatement(this, database2);
    }

    /**
     * Reports no type converters; every column bound or read here is a plain integer.
     */
    public static List getRequiredConverters() {
        return Collections.emptyList();
    }

    /**
     * Adds offset to every row's timestamp in one update: offset -1000 moves a sample at 5000 to
     * 4000. If executeUpdateDelete throws, endTransaction runs without setTransactionSuccessful,
     * so the update is rolled back, and the statement is still released for reuse.
     */
    @Override
    public void shiftCpuMaxTimestamps(long offset) {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = this.shiftStatement.acquire();
        _stmt.bindLong(1, offset);
        this.database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.shiftStatement.release(_stmt);
        }
    }

    /**
     * startTime and endTime fill 'timestamp < ? OR timestamp > ?', so rows exactly on a bound
     * survive. With 100 and 200, rows at 99 and 201 are deleted, and rows at 100 and 200 stay.
     */
    @Override
    public void deleteCpuMaxOutsideRange(long startTime, long endTime) {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = this.deleteOutsideStatement.acquire();
        _stmt.bindLong(1, startTime);
        _stmt.bindLong(2, endTime);
        this.database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteOutsideStatement.release(_stmt);
        }
    }

    /**
     * Picks the newest timestamp and breaks ties with the higher id. An empty table yields 0,
     * which looks the same as a row whose id is 0.
     */
    @Override
    public int getLatestCpuMaxId() {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT id FROM CPUMAX ORDER BY timestamp DESC, id DESC LIMIT 1", 0);
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            int _result = 0;
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Both bounds are exclusive here, unlike deleteCpuMaxOutsideRange. With 100 and 200, a row at
     * 100 stays in the table but is not returned. Rows come back oldest first, and no match gives
     * an empty list.
     */
    @Override
    public List getCpuMaxInRange(long startTime, long endTime) {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM CPUMAX WHERE timestamp > ? AND timestamp < ? ORDER BY timestamp ASC", 2);
        _statement.bindLong(1, startTime);
        _statement.bindLong(2, endTime);
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            // Column positions are resolved once by name; getColumnIndexOrThrow throws if a column
            // is absent.
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
            int _cursorIndexOfCpuMax = CursorUtil.getColumnIndexOrThrow(_cursor, "cpu_max");
            List<CpuMaxRecord> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                CpuMaxRecord _item = new CpuMaxRecord();
                _item.id = _cursor.getInt(_cursorIndexOfId);
                _item.timestamp = _cursor.getLong(_cursorIndexOfTimestamp);
                _item.cpuMax = _cursor.getInt(_cursorIndexOfCpuMax);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * INSERT OR REPLACE makes an id that is already present overwrite that row instead of failing.
     */
    @Override
    public void insertCpuMax(int id, long timestamp, int cpuMax) {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = this.insertAdapter.acquire();
        _stmt.bindLong(1, id);
        _stmt.bindLong(2, timestamp);
        _stmt.bindLong(3, cpuMax);
        this.database.beginTransaction();
        try {
            _stmt.executeInsert();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.insertAdapter.release(_stmt);
        }
    }
}
