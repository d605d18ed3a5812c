/*
 * Table that stores each registered table's name with its last-modified time in milliseconds. load
 * fills the helper's lastModifiedTimes map, which registerTable consults for tables registered
 * later, and restores the status table's own time; persist upserts one row per registered table,
 * its own included.
 */
package app.storage;

import app.power.RensarixLog;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.util.Iterator;

class StatusTable extends TableBase {
    final DatabaseHelper registry;
    public final String statusTableName;
    public final String nameColumn;
    public final String timeColumn;

    private final String createSql2;

    /**
     * owner feeds the static map accessors and helper becomes TableBase's lock; DatabaseHelper
     * passes the same instance for both.
     */
    StatusTable(DatabaseHelper owner, DatabaseHelper helper) {
        super(helper);
        registry = owner;
        statusTableName = "table_status";
        nameColumn = "table_name";
        timeColumn = "last_modified_time";
        // The unique constraint on the name column keeps one row per table, which the
        // update-then-insert in persist relies on.
        createSql2 = "CREATE TABLE IF NOT EXISTS " + statusTableName + " ("
                + nameColumn + " TEXT unique, "
                + timeColumn + " INT);";
        setTableInfo(statusTableName, createSql2);
    }

    @Override
    public void persist(SQLiteDatabase db) {
        Iterator iterator = DatabaseHelper.getTables(registry).values().iterator();
        do {
            if (!iterator.hasNext()) {
                return;
            }

            TableBase tableBase = (TableBase) iterator.next();
            ContentValues contentValues = new ContentValues();
            contentValues.put(nameColumn, tableBase.getTableName());
            contentValues.put(timeColumn, tableBase.getLastModifiedTime());
            // Updates the existing row first; inserts only when no row matched or the update
            // failed, and logs only when both fail.
            if (updateRows(db,
                    contentValues,
                    nameColumn + "=?",
                    new String[]{tableBase.getTableName()}) <= 0
                    && insertRow(db, contentValues) == -1) {
                RensarixLog.logInfoTagged(TableBase.TAG, "'" + tableBase.getTableName() + "' is not update the last modified time.");
            }
        } while (true);
    }

    @Override
    public void load(SQLiteDatabase db) {
        Cursor cursor = queryRows(db,
                new String[]{nameColumn, timeColumn},
                null,
                null,
                null,
                null,
                null);
        // A missing cursor or an empty table throws, which registerTable handles by dropping and
        // recreating the table.
        if (cursor == null
                || cursor.getCount() <= 0
                || !cursor.moveToFirst()) {
            throw new SQLiteException("failed to fetch last modified time");
        } else {
            do {
                // Column indexes follow the projection order: 0 is the name, 1 the time.
                DatabaseHelper.getLastModifiedTimes(registry).put(cursor.getString(0), cursor.getLong(1));
            } while (cursor.moveToNext());

            cursor.close();
            if (DatabaseHelper
                    .getLastModifiedTimes(registry)
                    .containsKey(statusTableName)) {
                lastModifiedTime = ((Long) (DatabaseHelper
                        .getLastModifiedTimes(registry)
                        .get(statusTableName))).longValue();
            }
        }
    }

    /**
     * No setup and no schema migration: version changes leave this table as it is.
     */
    @Override
    public void prepare() {
    }

    @Override
    public void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
