/*
 * Stores and queries OVERHEAT rows for the OverheatDao contract through one RoomDatabase. Inserts
 * go through an EntityInsertionAdapter that binds a whole OverheatRow, while deletes and time
 * shifts use shared prepared statements. Reads either rebuild full OverheatRow objects or return
 * distinct start times. Every write runs inside a transaction that rolls back if the statement
 * throws, and every read closes its cursor and releases its query in finally.
 */
package app.netstat;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;

import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.EntityInsertionAdapter;
import androidx.room.SharedSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class OverheatDaoImpl implements OverheatDao {

    private final RoomDatabase database;
    private final EntityInsertionAdapter insertAdapter;
    private final SharedSQLiteStatement deleteAdapter;
    private final SharedSQLiteStatement deleteOutsideStatement;
    private final SharedSQLiteStatement shiftStatement;

    /**
     * Each adapter and statement receives this instance and the same database, so they share its
     * connection and transactions.
     */
    public OverheatDaoImpl(RoomDatabase database2) {
        this.database = database2;
        this.insertAdapter = new OverheatInsertAdapter(this, database2);
        this.deleteAdapter = new OverheatDeleteAdapter(this, database2);
        this.deleteOutsideStatement = new OverheatDeleteStatement(this, database2);
        this.shiftStatement = new OverheatShiftStatement(this, database2);
    }

    public static List getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public void insert(OverheatRow overheatRow) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.insertAdapter.insert(overheatRow);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public List queryByStartTime(long beginTime) {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM OVERHEAT WHERE start_time = ?", 1);
        _statement.bindLong(1, beginTime);
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time");
            int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "end_time");
            int _cursorIndexOfOverheatType = CursorUtil.getColumnIndexOrThrow(_cursor, "overheat_type");
            int _cursorIndexOfOverheatReason = CursorUtil.getColumnIndexOrThrow(_cursor, "overheat_reason");
            List<OverheatRow> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                OverheatRow _item = new OverheatRow(_cursor.getLong(_cursorIndexOfStartTime), _cursor.getLong(_cursorIndexOfEndTime), _cursor.getInt(_cursorIndexOfOverheatType), _cursor.isNull(_cursorIndexOfOverheatReason) ? null : _cursor.getString(_cursorIndexOfOverheatReason));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List queryBetween(long beginTime, long endTime) {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT start_time FROM OVERHEAT WHERE start_time > ? AND start_time < ? GROUP BY start_time", 2);
        _statement.bindLong(1, beginTime);
        _statement.bindLong(2, endTime);
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            List<Long> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                // Each start time is boxed, and a NULL start_time becomes a null element.
                _result.add(_cursor.isNull(0) ? null : Long.valueOf(_cursor.getLong(0)));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void deleteOutside(long beginTime, long endTime) {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = this.deleteOutsideStatement.acquire();
        _stmt.bindLong(1, beginTime);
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

    @Override
    public void shiftTimes(long shift) {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = this.shiftStatement.acquire();
        _stmt.bindLong(1, shift);
        _stmt.bindLong(2, shift);
        this.database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.shiftStatement.release(_stmt);
        }
    }
}
