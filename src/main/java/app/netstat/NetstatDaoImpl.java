/*
 * Room data-access implementation for the NETSTAT table. Writes use reusable shared statements
 * that are acquired, bound and run inside a transaction, then released in finally. Reads acquire a
 * RoomSQLiteQuery, walk a cursor, and close and release both in finally. The constructor builds
 * one statement object per write operation. Rows read back become NetstatEntity objects; the id
 * column is written on insert but never copied out on read.
 */
package app.netstat;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class NetstatDaoImpl implements NetStatDao {
    private final androidx.room.RoomDatabase database;
    private final androidx.room.SharedSQLiteStatement deleteAdapter;
    private final androidx.room.SharedSQLiteStatement insertStatement;
    private final androidx.room.SharedSQLiteStatement deleteOutsideStatement;
    private final androidx.room.SharedSQLiteStatement shiftStatement;

    public NetstatDaoImpl(androidx.room.RoomDatabase database) {
        this.database = database;
        // Statements are created once here and reused by every call; acquire hands out the
        // compiled statement and release returns it for the next call.
        this.deleteAdapter = new NetStatDeleteStatement(this, database);
        this.insertStatement = new NetStatInsertStatement(this, database);
        this.deleteOutsideStatement = new NetStatDeleteRangeStatement(this, database);
        this.shiftStatement = new NetStatShiftStatement(this, database);
    }

    @Override
    public void shiftNetStatTimes(long startTime) {
        // Room's guard against running this blocking call inside a suspending transaction; it runs
        // before the statement is acquired.
        this.database.assertNotSuspendingTransaction();
        androidx.sqlite.db.SupportSQLiteStatement statement = this.shiftStatement.acquire();
        // The same startTime fills both placeholders of the shift statement, in order 1 then 2.
        statement.bindLong(1, startTime);
        statement.bindLong(2, startTime);
        // Only setTransactionSuccessful marks the work for commit; if executeUpdateDelete throws,
        // endTransaction rolls it back, and the finally block still releases the statement.
        this.database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.shiftStatement.release(statement);
        }
    }

    @Override
    public void deleteNetStatOutsideRange(long startTime, long endTime) {
        this.database.assertNotSuspendingTransaction();
        androidx.sqlite.db.SupportSQLiteStatement statement = this.deleteOutsideStatement.acquire();
        // startTime and endTime fill placeholders 1 and 2 of the range-delete statement; which
        // rows go depends on that statement's SQL.
        statement.bindLong(1, startTime);
        statement.bindLong(2, endTime);
        this.database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteOutsideStatement.release(statement);
        }
    }

    @Override
    public int getLatestNetStatId() {
        int value = 0;
        // Returns the newest row by start_time, and the higher id among rows with equal
        // start_time. An empty table leaves value at 0, so 0 also means that no row exists.
        androidx.room.RoomSQLiteQuery query = androidx.room.RoomSQLiteQuery.acquire("SELECT id FROM NETSTAT ORDER BY start_time DESC, id DESC LIMIT 1", 0);
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = androidx.room.util.DBUtil.query(this.database, query, false, null);
        try {
            if (cursor.moveToFirst()) {
                value = cursor.getInt(0);
            }
            return value;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public List getNetStatInRange(long startTime, long endTime) {
        // Both bounds are exclusive: for startTime 100 and endTime 200, rows starting at 100 or
        // 200 are left out, and rows from 101 to 199 come back oldest first.
        String sql = "SELECT * FROM NETSTAT WHERE start_time > ? AND start_time < ? ORDER BY start_time ASC";
        androidx.room.RoomSQLiteQuery query = androidx.room.RoomSQLiteQuery.acquire(sql, 2);
        query.bindLong(1, startTime);
        query.bindLong(2, endTime);
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = androidx.room.util.DBUtil.query(this.database, query, false, null);
        try {
            // Column indexes are resolved by name once, before the loop; a missing column throws
            // IllegalArgumentException instead of reading the wrong column.
            int startTimeIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "start_time");
            int endTimeIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "end_time");
            int packageNameIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "package_name");
            int uidIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "uid");
            int netUsageIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "net_usage");
            // Sized from the row count so the list need not grow while it is filled; an empty
            // result returns an empty list, not null.
            ArrayList entities = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                NetstatEntity entity = new NetstatEntity();
                entity.startTime = cursor.getLong(startTimeIndex);
                entity.endTime = cursor.getLong(endTimeIndex);
                // package_name is the only nullable column handled; a NULL there stays null
                // instead of being read as a string.
                if (cursor.isNull(packageNameIndex)) {
                    entity.packageName = null;
                } else {
                    entity.packageName = cursor.getString(packageNameIndex);
                }
                entity.uid = cursor.getInt(uidIndex);
                entity.netUsage = cursor.getLong(netUsageIndex);
                entities.add(entity);
            }
            return entities;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public void insertNetStat(int id, long startTime, long endTime, String packageName, int uid, long netUsage) {
        this.database.assertNotSuspendingTransaction();
        androidx.sqlite.db.SupportSQLiteStatement statement = this.insertStatement.acquire();
        // Placeholders 1 to 6 follow the parameter order id, startTime, endTime, packageName, uid,
        // netUsage; int values are widened to long for binding.
        statement.bindLong(1, ((long) id));
        statement.bindLong(2, startTime);
        statement.bindLong(3, endTime);
        // A null package name is bound as SQL NULL, which matches the null check on read.
        if (packageName == null) {
            statement.bindNull(4);
        } else {
            statement.bindString(4, packageName);
        }

        statement.bindLong(5, ((long) uid));
        statement.bindLong(6, netUsage);
        // Uses the same commit-on-success pattern as the other writes, so a failing executeInsert
        // leaves nothing committed.
        this.database.beginTransaction();
        try {
            statement.executeInsert();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.insertStatement.release(statement);
        }
    }

    /**
     * No type converters are needed, because every column maps to a long, an int or a String.
     */
    public static List getRequiredConverters() {
        return Collections.emptyList();
    }
}
