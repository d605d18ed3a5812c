/*
 * Serves the battery statistics database through a content provider whose uris pick a table: a
 * per-app table named by the uid in app_power/<uid>, the shared [all] table, high_cpu_processes,
 * or app_list_table, which records every uid that has a per-app table. onCreate obtains a
 * BatteryStatsDbHelper. Every operation then locks on that helper, so provider calls reach the
 * database one at a time. Inserts create and register a per-app table on first use, and deletes
 * drop it and unregister the uid once it is empty. Each insert into [all] first prunes stale rows
 * from every timed table. call() handles two methods: a full schema reset, and a shift of every
 * stored timestamp by a given delta.
 */
package com.sec.android.rensarix.power.poweranomaly;

import android.app.ActivityManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Bundle;

import app.power.RensarixLog;
import batterystats2.BartenderContract;
import batterystats2.BatteryStatsDbHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BatteryStatsDBProvider extends ContentProvider {
    /**
     * Set once in onCreate. Each public method returns its failure value while this is null;
     * otherwise it is the monitor that serializes all database work in this class.
     */
    private BatteryStatsDbHelper dbHelper;
    private static final UriMatcher uriMatcher;

    static {
        // The root node gets code -1, the same value UriMatcher.NO_MATCH uses, so a bare authority
        // uri falls into each method's default branch like any unmatched uri.
        uriMatcher = new UriMatcher(-1);
        // Code 0: the single segment after app_power is the uid, and that uid is also the name of
        // the per-app table.
        uriMatcher.addURI(BartenderContract.authority, "app_power/*", 0);
        // The path must be the literal text [all], brackets included; the matching table is named
        // all and is quoted as [all] in SQL.
        uriMatcher.addURI(BartenderContract.authority, "[all]", 1);
        uriMatcher.addURI(BartenderContract.authority, "high_cpu_processes", 2);
        uriMatcher.addURI(BartenderContract.authority, "app_list_table", 3);
    }

    // Removes rows older than eight hours or more than two seconds in the future.
    private void deleteOldRows(SQLiteDatabase db, long currentTime, String table) {
        int rowDeletionIntervalMs = 28800000;
        // Per-app tables keep their timestamp in app_time; the shared timed tables use a column
        // named time instead.
        String selection = "app_time > ? OR app_time <= ?";
        // The replace calls reduce "[all]" to all, so the comparison is against the bare names
        // that sqlite_master reports.
        if (table.equals("[all]".replace("[", "").replace("]", "")) || table.equals("high_cpu_processes")) {
            selection = "time > ? OR time <= ?";
            // Both branches bracket the name so SQLite reads a name such as all or a numeric uid
            // as a quoted identifier.
            table = "[" + table + "]";
        } else {
            table = "[" + table + "]";
        }
        long oldestValidTime = currentTime - ((long) rowDeletionIntervalMs);
        // Clamps the cutoff at zero: with currentTime 1000000 the raw cutoff is -27800000 and
        // becomes 0, so only rows stamped at or before 0 count as old.
        if (oldestValidTime < 0) {
            oldestValidTime = 0;
        }
        // Example: at currentTime 100000000 the arguments are 100002000 and 71200000, so a row
        // survives only if its time lies in the range (71200000, 100002000].
        String[] selectionArgs = new String[]{String.valueOf(2000L + currentTime), String.valueOf(oldestValidTime)};
        db.delete(table, selection, selectionArgs);
    }

    private void deleteOldRowsFromAllTables(SQLiteDatabase db, long currentTime) {
        // Names are collected into a list first, and the cursor is closed before any delete runs.
        ArrayList<String> tableList = new ArrayList();
        Cursor tablesCursor = null;
        try {
            // app_list_table is skipped, so pruning never removes a uid registration, even when it
            // empties that uid's table.
            tablesCursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name != 'android_metadata' AND name != 'null' AND name != 'app_list_table'", null);
            if (tablesCursor != null && tablesCursor.moveToFirst()) {
                while (!tablesCursor.isAfterLast()) {
                    String name = tablesCursor.getString(tablesCursor.getColumnIndex("name"));
                    // Null or empty names are skipped, so deleteOldRows never gets an empty table
                    // name.
                    if (name != null && name.length() > 0) {
                        tableList.add(name);
                    }
                    tablesCursor.moveToNext();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (tablesCursor != null) {
                tablesCursor.close();
            }
        }
        try {
            // One try wraps the whole loop, so an exception from one table's delete also skips
            // every table after it.
            Iterator it = tableList.iterator();
            while (it.hasNext()) {
                deleteOldRows(db, currentTime, (String) it.next());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public BatteryStatsDbHelper createDbHelper() {
        Context context = getContext();
        // When the current user id is 77, the helper is built on device-protected storage;
        // otherwise it uses the provider's own context.
        if (ActivityManager.getCurrentUser() == 77) {
            return BatteryStatsDbHelper.getInstance(context.createDeviceProtectedStorageContext());
        }
        return BatteryStatsDbHelper.getInstance(context);
    }

    @Override
    public boolean onCreate() {
        // Always reports success. Each method later returns its failure value if the helper came
        // back null.
        this.dbHelper = createDbHelper();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        if (this.dbHelper == null) {
            RensarixLog.logDebugTagged("BatteryStatsDBProvider", "no helper instance");
            return null;
        }
        RensarixLog.logInfoTagged("BatteryStatsDBProvider", "BarTender DB Provider Query Start");
        // Holding the helper's monitor stops this read from interleaving with a write from another
        // method of this provider.
        synchronized (this.dbHelper) {
            SQLiteDatabase db = this.dbHelper.getReadableDatabase();
            if (db == null) {
                return null;
            }
            // For app_power/<uid> this is the uid; the other codes never read it.
            String tableUid = uri.getLastPathSegment();
            try {
                SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
                // Strict mode makes the builder check the caller's selection for syntax that could
                // escape the WHERE clause.
                queryBuilder.setStrict(true);
                String sql;
                switch (uriMatcher.match(uri)) {
                    case 0:
                        if (tableUid == null) {
                            cursor = queryBuilder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
                            break;
                        }
                        // The uid must be registered in app_list_table exactly once. With no row,
                        // null is returned. With duplicates, all of them are deleted before null
                        // is returned, so a later insert finds the uid unregistered.
                        cursor = db.query("app_list_table", null, "uid = ?", new String[]{tableUid}, null, null, null);
                        if (cursor.getCount() != 1) {
                            if (cursor.getCount() > 1) {
                                db.delete("app_list_table", "uid = ?", new String[]{tableUid});
                            }
                            cursor.close();
                            return null;
                        }
                        // Example: uid 10123 gives '10123' as tableUid INNER JOIN 'all' as
                        // tableAll ON ..., which pairs each per-app row with the [all] rows whose
                        // start_time equals its app_start_time. Doubling single quotes keeps a
                        // quote inside the uid from ending the literal.
                        sql = "'[inputUid]' as tableUid INNER JOIN 'all' as tableAll ON tableUid.app_start_time = tableAll.start_time".replace("[inputUid]", tableUid.replace("'", "''"));
                        cursor.close();
                        queryBuilder.setTables(sql);
                        cursor = queryBuilder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
                        break;
                    case 1:
                        queryBuilder.setTables("[all]");
                        cursor = queryBuilder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
                        break;
                    case 2:
                        queryBuilder.setTables("high_cpu_processes");
                        cursor = queryBuilder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
                        break;
                    case 3:
                        sql = "app_list_table";
                        queryBuilder.setTables(sql);
                        cursor = queryBuilder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
                        break;
                    default:
                        // Thrown inside the try, so the catch below logs it and the caller just
                        // gets a null cursor.
                        throw new IllegalArgumentException("Unknown URI: " + uri);
                }
            } catch (Exception e2) {
                // Failures are only logged, and the method returns the cursor as it stands, which
                // is null if no query ran.
                RensarixLog.logInfoTagged("BatteryStatsDBProvider", "query Exception : " + e2.getMessage());
            }
        }
        RensarixLog.logInfoTagged("BatteryStatsDBProvider", "BarTender DB Provider Query End");
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (this.dbHelper == null) {
            RensarixLog.logDebugTagged("BatteryStatsDBProvider", "no helper instance");
            return null;
        }
        // Stays 0 when nothing is inserted or an exception occurs, so the returned uri then ends
        // in /0; db.insert itself returns -1 for a row it could not write.
        long rowId = 0;
        // Read once before taking the lock; it is the reference time for the pruning done before
        // [all] inserts.
        long currentTime = System.currentTimeMillis();
        // Removes any user id prefix from the uri's authority before matching, so a uri that
        // carries a user id still fits the patterns above.
        uri = getUriWithoutUserId(uri);
        RensarixLog.logInfoTagged("BatteryStatsDBProvider", "BarTender DB Provider Insert Start");
        synchronized (this.dbHelper) {
            SQLiteDatabase db = this.dbHelper.getWritableDatabase();
            try {
                Cursor cursor;
                switch (uriMatcher.match(uri)) {
                    case 0:
                        String tableUid = uri.getLastPathSegment();
                        if (tableUid != null) {
                            // The first insert for a uid creates and registers its table; later
                            // inserts find the registration and write straight into the table.
                            cursor = db.query("app_list_table", null, "uid = ?", new String[]{tableUid}, null, null, null);
                            if (cursor.getCount() == 0) {
                                // If the table cannot be created, the uid is not registered and
                                // null is returned, so the next insert for this uid tries again.
                                if (this.dbHelper.createPackageTable(db, tableUid)) {
                                    ContentValues listUid = new ContentValues();
                                    listUid.put("uid", tableUid);
                                    db.insert("app_list_table", null, listUid);
                                } else {
                                    cursor.close();
                                    try {
                                        db.close();
                                    } catch (Exception e) {
                                        RensarixLog.logInfoTagged("BatteryStatsDBProvider", "insert db close Exception : " + e.getMessage());
                                    }
                                    return null;
                                }
                            }
                            // The values go in as given, so their keys must match the columns of
                            // the per-app table.
                            rowId = db.insert("[" + tableUid + "]", null, values);
                            cursor.close();
                            break;
                        }
                        break;
                    case 1:
                        // Every [all] insert prunes stale rows from all timed tables first, so
                        // pruning always runs before the new row is added.
                        deleteOldRowsFromAllTables(db, currentTime);
                        rowId = db.insert("[all]", null, values);
                        break;
                    case 2:
                        rowId = db.insert("high_cpu_processes", null, values);
                        break;
                    default:
                        throw new IllegalArgumentException("Unknown URI: " + uri);
                }
                try {
                    // The database is closed after every insert, on success and on failure, so
                    // each call reopens it through getWritableDatabase.
                    db.close();
                } catch (Exception e2) {
                    RensarixLog.logInfoTagged("BatteryStatsDBProvider", "insert db close Exception : " + e2.getMessage());
                }
            } catch (Exception e3) {
                RensarixLog.logInfoTagged("BatteryStatsDBProvider", "insert Exception : " + e3.getMessage());
                try {
                    db.close();
                } catch (Exception e22) {
                    RensarixLog.logInfoTagged("BatteryStatsDBProvider", "insert db close Exception : " + e22.getMessage());
                }
            } catch (Throwable th) {
                try {
                    db.close();
                } catch (Exception e222) {
                    RensarixLog.logInfoTagged("BatteryStatsDBProvider", "insert db close Exception : " + e222.getMessage());
                }
                throw th;
            }
        }
        RensarixLog.logInfoTagged("BatteryStatsDBProvider", "BarTender DB Provider Insert End");
        // Returns the matched uri, without any user id, with the row id appended.
        return ContentUris.withAppendedId(uri, rowId);
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        if (this.dbHelper == null) {
            RensarixLog.logDebugTagged("BatteryStatsDBProvider", "no helper instance");
            return -1;
        }
        // Counts rows attempted rather than checking db.insert results, so a row that fails to
        // insert still adds one.
        int rowId = 0;
        uri = getUriWithoutUserId(uri);
        RensarixLog.logInfoTagged("BatteryStatsDBProvider", "BarTender DB Provider bulkInsert Start");
        synchronized (this.dbHelper) {
            SQLiteDatabase db = this.dbHelper.getWritableDatabase();
            // One transaction covers the whole batch, including any tables it creates.
            db.beginTransaction();
            try {
                switch (uriMatcher.match(uri)) {
                    case 0:
                        for (ContentValues value : values) {
                            // Each value names its own target uid, so one batch can fill several
                            // per-app tables; a value without a uid is skipped and not counted.
                            String tableUid = value.getAsString("uid");
                            if (tableUid != null) {
                                // Removed so that uid is not written as a column of the per-app
                                // table.
                                value.remove("uid");
                                Cursor cursor = db.query("app_list_table", null, "uid = ?", new String[]{tableUid}, null, null, null);
                                if (cursor.getCount() == 0) {
                                    if (this.dbHelper.createPackageTable(db, tableUid)) {
                                        ContentValues listUid = new ContentValues();
                                        listUid.put("uid", tableUid);
                                        db.insert("app_list_table", null, listUid);
                                    } else {
                                        cursor.close();
                                        try {
                                            // Ending without setTransactionSuccessful rolls back
                                            // every row and table this batch has written so far,
                                            // and -1 is returned.
                                            db.endTransaction();
                                            db.close();
                                        } catch (Exception e) {
                                            RensarixLog.logInfoTagged("BatteryStatsDBProvider", "bulkInsert db close Exception : " + e.getMessage());
                                        }
                                        return -1;
                                    }
                                }
                                db.insert("[" + tableUid + "]", null, value);
                                rowId++;
                                cursor.close();
                            }
                        }
                        // Commits only after every value has gone through.
                        db.setTransactionSuccessful();
                        break;
                    default:
                        // Only app_power uris are accepted here; any other uri is thrown, caught
                        // below, rolled back, and reported as 0.
                        throw new IllegalArgumentException("Unknown URI: " + uri);
                }
                try {
                    db.endTransaction();
                    db.close();
                } catch (Exception e2) {
                    RensarixLog.logInfoTagged("BatteryStatsDBProvider", "bulkInsert db close Exception : " + e2.getMessage());
                }
            } catch (Exception e3) {
                e3.printStackTrace();
                // The batch was rolled back, so nothing was kept and 0 is reported.
                rowId = 0;
                try {
                    db.endTransaction();
                    db.close();
                } catch (Exception e222) {
                    RensarixLog.logInfoTagged("BatteryStatsDBProvider", "bulkInsert db close Exception : " + e222.getMessage());
                }
            } catch (Throwable th) {
                try {
                    db.endTransaction();
                    db.close();
                } catch (Exception e2222) {
                    RensarixLog.logInfoTagged("BatteryStatsDBProvider", "bulkInsert db close Exception : " + e2222.getMessage());
                }
                throw th;
            }
        }
        RensarixLog.logInfoTagged("BatteryStatsDBProvider", "BarTender DB Provider bulkInsert End");
        return rowId;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (this.dbHelper == null) {
            RensarixLog.logDebugTagged("BatteryStatsDBProvider", "no helper instance");
            return -1;
        }
        int rowId = 0;
        RensarixLog.logInfoTagged("BatteryStatsDBProvider", "BarTender DB Provider Delete Start");
        synchronized (this.dbHelper) {
            SQLiteDatabase db = this.dbHelper.getWritableDatabase();
            String tableUid = null;
            Cursor cursor = null;
            try {
                String tableName;
                switch (uriMatcher.match(uri)) {
                    case 0:
                        tableUid = uri.getLastPathSegment();
                        // Package tables are named by uid; any other segment, such as a shared table, deletes nothing.
                        if (tableUid != null && tableUid.matches("[0-9]+")) {
                            tableName = "[" + tableUid + "]";
                            rowId = db.delete(tableName, selection, selectionArgs);
                            // Re-reads the table after the delete to see whether any rows are
                            // left.
                            cursor = db.query(tableName, null, null, null, null, null, null);
                            if (cursor.getCount() == 0) {
                                // An emptied table is dropped and its uid unregistered, so a later
                                // insert recreates it. For example, a null selection deletes every
                                // row and always ends up here.
                                db.execSQL("DROP TABLE IF EXISTS " + tableName);
                                db.delete("app_list_table", "uid = ?", new String[]{tableUid});
                            }
                            cursor.close();
                            break;
                        }
                        break;
                    case 1:
                        tableName = "[all]";
                        rowId = db.delete(tableName, selection, selectionArgs);
                        break;
                    case 2:
                        String tableUid2 = "high_cpu_processes";
                        rowId = db.delete(tableUid2, selection, selectionArgs);
                        break;
                    default:
                        // Thrown inside the try, so the catch logs it and 0 is returned.
                        throw new IllegalArgumentException("Unknown URI: " + uri);
                }
                try {
                    db.close();
                } catch (Exception e) {
                    RensarixLog.logInfoTagged("BatteryStatsDBProvider", "delete db close Exception : " + e.getMessage());
                }
            } catch (Exception e2) {
                // rowId keeps any count set before the failure, so a delete that succeeded but
                // failed in the follow-up query still reports its count.
                RensarixLog.logInfoTagged("BatteryStatsDBProvider", "delete Exception : " + e2.getMessage());
                if (cursor != null) {
                    cursor.close();
                }
                try {
                    db.close();
                } catch (Exception e22) {
                    RensarixLog.logInfoTagged("BatteryStatsDBProvider", "delete db close Exception : " + e22.getMessage());
                }
            } catch (Throwable th) {
                if (cursor != null) {
                    cursor.close();
                }
                try {
                    db.close();
                } catch (Exception e222) {
                    RensarixLog.logInfoTagged("BatteryStatsDBProvider", "delete db close Exception : " + e222.getMessage());
                }
                throw th;
            }
        }
        RensarixLog.logInfoTagged("BatteryStatsDBProvider", "BarTender DB Provider Delete End");
        return rowId;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if (this.dbHelper == null) {
            RensarixLog.logDebugTagged("BatteryStatsDBProvider", "no helper instance");
            return -1;
        }
        int rowId = 0;
        RensarixLog.logInfoTagged("BatteryStatsDBProvider", "BarTender DB Provider Update Start");
        synchronized (this.dbHelper) {
            SQLiteDatabase db = this.dbHelper.getWritableDatabase();
            try {
                String tableName;
                switch (uriMatcher.match(uri)) {
                    case 0:
                        String tableUid = uri.getLastPathSegment();
                        // Any last segment is bracketed and used as the table name; app_list_table
                        // is not consulted here.
                        if (tableUid != null) {
                            tableName = "[" + tableUid + "]";
                            rowId = db.update(tableName, values, selection, selectionArgs);
                            break;
                        }
                        break;
                    case 1:
                        tableName = "[all]";
                        rowId = db.update(tableName, values, selection, selectionArgs);
                        break;
                    case 2:
                        String tableUid2 = "high_cpu_processes";
                        rowId = db.update(tableUid2, values, selection, selectionArgs);
                        break;
                    default:
                        // Thrown inside the try, so the catch logs it and 0 is returned.
                        throw new IllegalArgumentException("Unknown URI: " + uri);
                }
                try {
                    db.close();
                } catch (Exception e) {
                    RensarixLog.logInfoTagged("BatteryStatsDBProvider", "update db close Exception : " + e.getMessage());
                }
            } catch (Exception e2) {
                RensarixLog.logInfoTagged("BatteryStatsDBProvider", "update Exception : " + e2.getMessage());
                try {
                    db.close();
                } catch (Exception e22) {
                    RensarixLog.logInfoTagged("BatteryStatsDBProvider", "update db close Exception : " + e22.getMessage());
                }
            } catch (Throwable th) {
                try {
                    db.close();
                } catch (Exception e222) {
                    RensarixLog.logInfoTagged("BatteryStatsDBProvider", "update db close Exception : " + e222.getMessage());
                }
                throw th;
            }
        }
        RensarixLog.logInfoTagged("BatteryStatsDBProvider", "BarTender DB Provider Update End");
        // Rows changed, or 0 after an unknown uri or a failure.
        return rowId;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (this.dbHelper == null) {
            RensarixLog.logDebugTagged("BatteryStatsDBProvider", "no helper instance");
            return null;
        }
        RensarixLog.logInfoTagged("BatteryStatsDBProvider", "BarTender DB Provider Call Start");
        synchronized (this.dbHelper) {
            SQLiteDatabase db = this.dbHelper.getWritableDatabase();
            // Each method runs in a single transaction, so a failure partway through leaves the
            // database as it was.
            db.beginTransaction();
            Cursor cursor = null;
            try {
                if (method.equals("set_db_upgrade")) {
                    List<String> tables = new ArrayList();
                    // Column 1 of sqlite_master is the table name.
                    cursor = db.rawQuery("SELECT * FROM sqlite_master WHERE type='table';", null);
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        String name = cursor.getString(1);
                        // android_metadata and sqlite_sequence are SQLite/Android internal tables
                        // and are kept; everything else, app_list_table included, is dropped.
                        if (!(name.equals("android_metadata") || name.equals("sqlite_sequence"))) {
                            tables.add(name);
                        }
                        cursor.moveToNext();
                    }
                    for (String table : tables) {
                        db.execSQL("DROP TABLE IF EXISTS " + "[" + table + "]");
                    }
                    // Rebuilds the schema through the helper's onCreate on this same database,
                    // within the same transaction as the drops.
                    this.dbHelper.onCreate(db);
                } else if (method.equals("db_time_change") && extras != null) {
                    String deltaTime = extras.getString("key_delta_time");
                    // A missing or non-numeric key_delta_time throws here, which rolls the
                    // transaction back so nothing changes.
                    Long delta = Long.valueOf(Long.parseLong(deltaTime));
                    // The same delta is bound to both placeholders of each UPDATE.
                    Object[] deltaArgs = new Object[]{delta, delta};
                    // Lists only the per-app tables by excluding the shared tables, app_list_table
                    // and the internal ones.
                    cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name!='android_metadata' AND name!='all' AND name!='high_cpu_processes' AND name!='app_list_table' AND name!='null'", null);
                    if (cursor == null) {
                        RensarixLog.logDebugTagged("BatteryStatsDBProvider", "handleTimeChange - list cursor is null");
                    } else if (cursor.moveToFirst()) {
                        while (!cursor.isAfterLast()) {
                            // Example: a delta of -3600000 moves every app_time and app_start_time
                            // one hour earlier. Because [all].start_time below moves by the same
                            // amount, the join in query still pairs the same rows.
                            db.execSQL("UPDATE [" + cursor.getString(cursor.getColumnIndex("name")) + "] SET app_time=app_time+?, app_start_time=app_start_time+?", deltaArgs);
                            cursor.moveToNext();
                        }
                    }
                    db.execSQL("UPDATE [all] SET time=time+?, start_time=start_time+?", deltaArgs);
                    db.execSQL("UPDATE high_cpu_processes SET time=time+?, notified_time=notified_time+?", deltaArgs);
                }
                // Also reached for an unrecognized method, which commits an empty transaction.
                db.setTransactionSuccessful();
                if (cursor != null) {
                    cursor.close();
                }
                try {
                    db.endTransaction();
                    db.close();
                } catch (Exception e) {
                    RensarixLog.logInfoTagged("BatteryStatsDBProvider", "call db close Exception : " + e.getMessage());
                }
            } catch (Exception e2) {
                RensarixLog.logInfoTagged("BatteryStatsDBProvider", "call Exception : " + e2.getMessage());
                if (cursor != null) {
                    cursor.close();
                }
                try {
                    db.endTransaction();
                    db.close();
                } catch (Exception e222) {
                    RensarixLog.logInfoTagged("BatteryStatsDBProvider", "call db close Exception : " + e222.getMessage());
                }
            } catch (Throwable th) {
                if (cursor != null) {
                    cursor.close();
                }
                try {
                    db.endTransaction();
                    db.close();
                } catch (Exception e2222) {
                    RensarixLog.logInfoTagged("BatteryStatsDBProvider", "call db close Exception : " + e2222.getMessage());
                }
                throw th;
            }
        }
        RensarixLog.logInfoTagged("BatteryStatsDBProvider", "BarTender DB Provider Call End");
        // ContentProvider's base call returns null, so callers get no result bundle for either
        // method.
        return super.call(method, arg, extras);
    }
}
