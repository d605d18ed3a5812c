/*
 * Runs every CPUSTAT read and write for CpuStatDao through one RoomDatabase. Writes bind arguments
 * to a shared prepared statement, execute it inside a transaction and release it in finally. Reads
 * map cursor rows into CpuStatRecord objects and always close the cursor and release the query.
 * Ranges and ordering use start_time only; end_time is carried along but never filtered on.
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

public final class CpuStatDaoImpl implements CpuStatDao {

    private final RoomDatabase database;
    private final SharedSQLiteStatement deleteAdapter;
    private final SharedSQLiteStatement insertAdapter;
    private final SharedSQLiteStatement deleteOutsideStatement;
    private final SharedSQLiteStatement shiftStatement;

    /**
     * Each helper is given this instance and the same database, so they share its connection and
     * transactions.
     */
    public CpuStatDaoImpl(RoomDatabase database2) {
        this.database = database2;
        this.deleteAdapter = new CpuStatDeleteStatement(this, database2);
        this.insertAdapter = new CpuStatInsertStatement(this, database2);
        this.deleteOutsideStatement = new CpuStatDeleteRangeStatement(this, database2);
        this.shiftStatement = new CpuStatShiftStatement(this, database2);
    }

    /**
     * Reports no type converters; columns are integers plus one string.
     */
    public static List getRequiredConverters() {
        return Collections.emptyList();
    }

    /**
     * Binds the same offset to both placeholders, so start_time and end_time move together and
     * each row keeps its duration: 1000..1500 shifted by 200 becomes 1200..1700. A failure before
     * setTransactionSuccessful rolls the update back.
     */
    @Override
    public void shiftCpuStatTimes(long offset) {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = this.shiftStatement.acquire();
        _stmt.bindLong(1, offset);
        _stmt.bindLong(2, offset);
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
     * Deletes by start_time alone, and rows exactly on a bound stay. With 100 and 200, a row
     * starting at 150 and ending at 300 survives, and one starting at 201 is removed.
     */
    @Override
    public void deleteCpuStatOutsideRange(long startTime, long endTime) {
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
     * Takes the latest start_time, with ties broken by the higher id. An empty table returns 0.
     */
    @Override
    public int getLatestCpuStatId() {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT id FROM CPUSTAT ORDER BY start_time DESC, id DESC LIMIT 1", 0);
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
     * Both start_time bounds are exclusive, so a row starting exactly at startTime is not returned
     * even though deleteCpuStatOutsideRange keeps it. Rows come back in ascending start order. The
     * id column is not read because CpuStatRecord has no id field.
     */
    @Override
    public List getCpuStatInRange(long startTime, long endTime) {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM CPUSTAT WHERE start_time > ? AND start_time < ? ORDER BY start_time ASC", 2);
        _statement.bindLong(1, startTime);
        _statement.bindLong(2, endTime);
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time");
            int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "end_time");
            int _cursorIndexOfUptime = CursorUtil.getColumnIndexOrThrow(_cursor, "uptime");
            int _cursorIndexOfCputime = CursorUtil.getColumnIndexOrThrow(_cursor, "cputime");
            int _cursorIndexOfProcessName = CursorUtil.getColumnIndexOrThrow(_cursor, "process_name");
            int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
            int _cursorIndexOfPid = CursorUtil.getColumnIndexOrThrow(_cursor, "pid");
            int _cursorIndexOfProcessUsage = CursorUtil.getColumnIndexOrThrow(_cursor, "process_usage");
            List<CpuStatRecord> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                CpuStatRecord _item = new CpuStatRecord();
                _item.startTime = _cursor.getLong(_cursorIndexOfStartTime);
                _item.endTime = _cursor.getLong(_cursorIndexOfEndTime);
                _item.uptime = _cursor.getLong(_cursorIndexOfUptime);
                _item.cpuTime = _cursor.getLong(_cursorIndexOfCputime);
                // A NULL process_name stays null in the record.
                if (_cursor.isNull(_cursorIndexOfProcessName)) {
                    _item.processName = null;
                } else {
                    _item.processName = _cursor.getString(_cursorIndexOfProcessName);
                }
                _item.uid = _cursor.getInt(_cursorIndexOfUid);
                _item.pid = _cursor.getInt(_cursorIndexOfPid);
                _item.processUsage = _cursor.getLong(_cursorIndexOfProcessUsage);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * A null processName is bound as SQL NULL at position 6. INSERT OR REPLACE overwrites any row
     * that already has this id.
     */
    @Override
    public void insertCpuStat(int id, long startTime, long endTime, long uptime, long cpuTime, String processName, int uid, int pid, long processUsage) {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = this.insertAdapter.acquire();
        _stmt.bindLong(1, id);
        _stmt.bindLong(2, startTime);
        _stmt.bindLong(3, endTime);
        _stmt.bindLong(4, uptime);
        _stmt.bindLong(5, cpuTime);
        if (processName == null) {
            _stmt.bindNull(6);
        } else {
            _stmt.bindString(6, processName);
        }
        _stmt.bindLong(7, uid);
        _stmt.bindLong(8, pid);
        _stmt.bindLong(9, processUsage);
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
