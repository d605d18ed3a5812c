/*
 * Base for tables mirrored in memory: each subclass sets its name and CREATE statement through
 * setTableInfo in its constructor and implements load, persist, prepare and upgrade. The helper
 * methods wrap SQLiteDatabase calls, log SQLExceptions under TAG plus the table name instead of
 * throwing, and stamp lastModifiedTime with the current time whenever a create, insert or update
 * takes effect. Inserts and updates synchronize on the owning DatabaseHelper.
 */
package app.storage;

import app.power.RensarixLog;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.Calendar;

public abstract class TableBase {
    private DatabaseHelper owner;
    /**
     * Milliseconds since the epoch; registerTable and StatusTable.load also assign it directly.
     */
    protected long lastModifiedTime = 0;
    private String tableName;
    private String createSql;

    public static final String TAG = "g";

    public TableBase(DatabaseHelper owner) {
        this.owner = owner;
    }

    public abstract void persist(SQLiteDatabase db);

    /**
     * Must run after setTableInfo, since it executes the stored statement; the time is set only
     * when execSQL does not throw.
     */
    public void createTable(SQLiteDatabase db) {
        try {
            db.execSQL(createSql);
            lastModifiedTime = Calendar.getInstance().getTimeInMillis();
        } catch (SQLException e) {
            RensarixLog.logInfoTagged(TAG + ":" + tableName, "Failed to create table. " + e.getMessage());
        }
    }

    public void dropTable(SQLiteDatabase db) {
        try {
            // No IF EXISTS clause, so dropping an absent table fails; the error is logged and
            // swallowed.
            String sql = "DROP TABLE " + tableName + ";";
            db.execSQL(sql);
        } catch (SQLException e) {
            RensarixLog.logInfoTagged(TAG + ":" + tableName, "Failed to drop table. " + e.getMessage());
        }
    }

    public abstract void load(SQLiteDatabase db);

    public long getLastModifiedTime() {
        return lastModifiedTime;
    }

    public String getTableName() {
        return tableName;
    }

    public long insertRow(SQLiteDatabase db, ContentValues contentValues) {
        // All tables of one helper share this lock, so their inserts and updates run one at a
        // time.
        synchronized (owner) {
            try {
                long insert = db.insert(tableName, null, contentValues);

                // db.insert reports failure as -1 rather than throwing, so the time is stamped
                // only for a real row id; a caught exception also returns -1.
                if (insert != -1) {
                    lastModifiedTime = Calendar.getInstance().getTimeInMillis();
                }

                return insert;
            } catch (SQLException e) {
                RensarixLog.logInfoTagged(TAG + ":" + tableName, "Failed to insert. " + e.getMessage());
                return -1;
            }
        }
    }

    public abstract void prepare();

    public void setTableInfo(String name, String sql) {
        tableName = name;
        createSql = sql;
    }

    /**
     * Returns null when the query throws; both table loads treat null as a failed fetch.
     */
    public Cursor queryRows(SQLiteDatabase db, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
        Cursor cursor = null;

        try {
            cursor = db.query(tableName, columns, selection, selectionArgs, groupBy, having, orderBy);
        } catch (SQLException e) {
            RensarixLog.logInfoTagged(TAG + ":" + tableName, "Failed to query. " + e.getMessage());
        }

        return cursor;
    }

    public int updateRows(SQLiteDatabase db, ContentValues contentValues, String whereClause, String[] whereArgs) {
        synchronized (owner) {
            try {
                int affectedRowNum = db.update(tableName, contentValues, whereClause, whereArgs);

                // Zero rows means no match, not an error; callers treat any result of 0 or less,
                // including the -1 below, as a cue to insert.
                if (affectedRowNum > 0) {
                    lastModifiedTime = Calendar.getInstance().getTimeInMillis();
                }

                return affectedRowNum;
            } catch (SQLException e) {
                RensarixLog.logInfoTagged(TAG + ":" + tableName, "Failed to update. " + e.getMessage());
                return -1;
            }
        }
    }

    public abstract void upgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}
