/*
 * Runs every Temperature table read and write for TemperatureDao through one RoomDatabase. Writes
 * bind arguments to a shared prepared statement, execute it in a transaction and release it in
 * finally. Reads map cursor rows into TemperatureRecord objects and always close the cursor and
 * release the query. Some helper statements spell the table TEMPERATURE; SQLite table names ignore
 * case, so all of them reach the same table.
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

public final class TemperatureDaoImpl implements TemperatureDao {

    private final RoomDatabase database;
    private final SharedSQLiteStatement deleteAdapter;
    private final SharedSQLiteStatement insertAdapter;
    private final SharedSQLiteStatement deleteOutsideStatement;
    private final SharedSQLiteStatement shiftStatement;

    /**
     * Each helper receives this instance and the same database, sharing its connection and
     * transactions.
     */
    public TemperatureDaoImpl(RoomDatabase database2) {
        this.database = database2;
        this.deleteAdapter = new TemperatureDeleteStatement(this, database2);
        this.insertAdapter = new TemperatureInsertStatement(this, database2);
        this.deleteOutsideStatement = new TemperatureDeleteRangeStatement(this, database2);
        this.shiftStatement = new TemperatureShiftStatement(this, database2);
    }

    /**
     * Reports no type converters; every column here is an integer.
     */
    public static List getRequiredConverters() {
        return Collections.emptyList();
    }

    /**
     * Adds offset to every row's timestamp in one update: offset 300 moves 1000 to 1300. A failure
     * before setTransactionSuccessful rolls the update back, and the statement is released either
     * way.
     */
    @Override
    public void shiftTemperatureTimestamps(long offset) {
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
     * Rows exactly on a bound are kept. With 100 and 200, samples at 99 and 201 are deleted, and
     * samples at 100 and 200 remain.
     */
    @Override
    public void deleteTemperatureOutsideRange(long startTime, long endTime) {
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
     * Newest timestamp wins, with ties broken by the higher id. An empty table returns 0, the same
     * as a row with id 0.
     */
    @Override
    public int getLatestTemperatureId() {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT id FROM Temperature ORDER BY timestamp DESC, id DESC LIMIT 1", 0);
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
     * Bounds are exclusive, so a sample at exactly startTime or endTime is not returned although
     * the range delete keeps it. Results are ordered oldest first, and no match gives an empty
     * list.
     */
    @Override
    public List getTemperatureInRange(long startTime, long endTime) {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM Temperature WHERE timestamp > ? AND timestamp < ? ORDER BY timestamp ASC", 2);
        _statement.bindLong(1, startTime);
        _statement.bindLong(2, endTime);
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            // getColumnIndexOrThrow throws if the table lacks one of these columns.
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
            int _cursorIndexOfSkinTemp = CursorUtil.getColumnIndexOrThrow(_cursor, "skin_temp");
            List<TemperatureRecord> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                TemperatureRecord _item = new TemperatureRecord();
                _item.id = _cursor.getInt(_cursorIndexOfId);
                _item.timestamp = _cursor.getLong(_cursorIndexOfTimestamp);
                _item.skinTemp = _cursor.getInt(_cursorIndexOfSkinTemp);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * INSERT OR REPLACE means a repeated id overwrites the stored sample instead of failing.
     */
    @Override
    public void insertTemperature(int id, long timestamp, int skinTemp) {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = this.insertAdapter.acquire();
        _stmt.bindLong(1, id);
        _stmt.bindLong(2, timestamp);
        _stmt.bindLong(3, skinTemp);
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
