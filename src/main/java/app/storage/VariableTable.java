/*
 * Stores the helper's string variable map as key/value rows. load copies every row into the map;
 * persist upserts each map entry by key, updating first and inserting when no row matched, and
 * never deletes rows.
 */
package app.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.util.Iterator;
import java.util.Map;

class VariableTable extends TableBase {
    final DatabaseHelper registry;
    public final String variableTableName;
    public final String keyColumn;
    public final String valueColumn;
    private final String createSql3;


    VariableTable(DatabaseHelper owner, DatabaseHelper helper) {
        super(helper);
        registry = owner;
        variableTableName = "variable_store";
        keyColumn = "key";
        valueColumn = "value";
        // The unique key column keeps one row per variable for persist's update-then-insert.
        createSql3 = "CREATE TABLE IF NOT EXISTS " + variableTableName + " ("
                + keyColumn + " TEXT unique, "
                + valueColumn + " TEXT);";
        setTableInfo(variableTableName, createSql3);
    }

    @Override
    public void persist(SQLiteDatabase db) {
        Iterator iterator = DatabaseHelper.getVariables(registry).entrySet().iterator();
        do {
            if (!iterator.hasNext()) {
                return;
            }

            Map.Entry entry = (Map.Entry) iterator.next();
            ContentValues contentValues = new ContentValues();
            // These literal column names match keyColumn and valueColumn.
            contentValues.put("key", (String) entry.getKey());
            contentValues.put("value", (String) entry.getValue());
            if (updateRows(db,
                    contentValues,
                    "key=?",
                    new String[]{(String) entry.getKey()}) <= 0) {
                // The insert result is not checked, so a failed insert is logged only if it threw.
                insertRow(db, contentValues);
            }
        } while (true);
    }

    @Override
    public void load(SQLiteDatabase db) {
        Cursor cursor = queryRows(db,
                new String[]{"key", "value"},
                null,
                null,
                null,
                null,
                null);
        // Throws on an empty table, so on first use registerTable recreates it and the variable
        // map starts empty.
        if (cursor == null
                || cursor.getCount() <= 0
                || !cursor.moveToFirst()) {
            throw new SQLiteException("failed to fetch variables");
        }

        do {
            // Rows are added to the shared map; since the key column is unique, each key appears
            // once.
            DatabaseHelper.getVariables(registry).put(cursor.getString(0), cursor.getString(1));
        } while (cursor.moveToNext());

        cursor.close();
    }

    @Override
    public void prepare() {
    }

    @Override
    public void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
