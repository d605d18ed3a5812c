/*
 * Exposes the ForcedAppStandby table of FasDatabase as a content provider. A static UriMatcher
 * maps three paths to codes: 100 for the table itself, which supports query, insert, delete and
 * update; 280, whose update only starts verification; and 300, whose update may first remove a
 * package from the doze allow list. Every database method returns null or -1 when the helper is
 * missing, and changes notify observers unless the ignore_notify query flag is set. bulkInsert
 * reuses insert inside one transaction with that flag set, so observers get a single notification
 * at the end.
 */
package com.sec.android.rensarix.mars.database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.util.Log;

import com.sec.android.rensarix.power.poweranomaly.Controllers;
import com.sec.android.rensarix.power.poweranomaly.BatteryStatsDbHelper;

import app.fas.FasDatabase;
import app.fas.AppOpsHelper;
import app.fas.DozeAllowListManager;

import java.io.FileDescriptor;
import java.io.PrintWriter;

public class FASProvider extends ContentProvider {
    private static final String logTag = FASProvider.class.getSimpleName();
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    /**
     * Set in onCreate from FasDatabase.getInstance; each operation checks it for null before
     * touching the database.
     */
    private FasDatabase dbHelper;

    private void normalizeFasValues(ContentValues values, String callingPackage) {
        Log.i(logTag, "makeValuesForFasUpdate contentValues = " + values);
        // A missing or null level becomes 1; a present one is rewritten through getAsInteger, so a
        // string "3" is stored as the integer 3.
        if (values.getAsInteger("level") == null)
            values.put("level", 1);
        else
            values.put("level", values.getAsInteger("level"));
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] valuesArray) {
        Log.i(logTag, "bulkInsert Uri : " + uri + ", caller : " + getCallingPackage());
        if (dbHelper == null) {
            Log.w(logTag, "no helper instance");
            return -1;
        }

        // Adds ignore_notify=true so each inner insert skips its own notification; UriMatcher
        // ignores query parameters, so the URI still matches 100.
        Uri callerUri = uri.buildUpon().appendQueryParameter("ignore_notify", "true").build();
        int result;
        int retVal = 0;

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        db.beginTransaction();
        try {
            int count = valuesArray.length;
            for (int i = 0; i < count; i++) {
                result = 0;
                ContentValues values = valuesArray[i];
                // A failed insert counts as 0 and does not stop the loop; for example, three
                // values with one rejected row return 2.
                if (insert(callerUri, values) != null)
                    result = 1;
                retVal += result;
            }

            // Reached only if no insert threw; otherwise endTransaction rolls back and no
            // notification is sent.
            db.setTransactionSuccessful();
            getContext().getContentResolver().notifyChange(uri, null);

        } finally {
            db.endTransaction();
        }

        return retVal;
    }

    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        if (dbHelper == null) {
            Log.w(logTag, "no helper instance");
            return -1;
        }
        int delete_cnt;
        final int match = uriMatcher.match(uri);
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        switch (match) {
            case 100:
                // Deletes with the caller's where clause; any other URI, including the verify and
                // migrate paths, throws.
                delete_cnt = db.delete("ForcedAppStandby", where, whereArgs);
                Log.w(logTag, "delete cnt : " + delete_cnt);
                if (delete_cnt > 0) {
                    getContext().getContentResolver().notifyChange(uri, null);
                }
                return delete_cnt;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    @Override
    public String getType(Uri uri) {
        final int match = uriMatcher.match(uri);

        switch (match) {
            case 100:
                // Only the table path has a MIME type, a directory type because the URI addresses
                // the whole table.
                return "vnd.android.cursor.dir/ForcedAppStandby";
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (dbHelper == null) {
            Log.w(logTag, "no helper instance");
            return null;
        }
        final int match = uriMatcher.match(uri);
        long rowId;
        Uri newUri;
        // The flag comes from the URI's query string and defaults to false, so plain inserts
        // notify observers.
        boolean ignorNotify = AppOpsHelper.getInstance().getQueryFlag(uri, "ignore_notify", false);

        switch (match) {
            case 100:
                rowId = dbHelper.insertPackage(values);
                // A negative row id from insertPackage means nothing was stored, and null is
                // returned without notifying.
                if (rowId < 0)
                    return null;
                // The new row id is appended to the given URI, so row 42 gives a URI ending in
                // ForcedAppStandby/42.
                newUri = ContentUris.withAppendedId(uri, rowId);

                if (!ignorNotify)
                    getContext().getContentResolver().notifyChange(uri, null);

                return newUri;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    @Override
    public boolean onCreate() {
        dbHelper = FasDatabase.getInstance(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int match;

        if (dbHelper == null) {
            Log.w(logTag, "no helper instance");
            return null;
        }

        // Any user id part is stripped before matching, and the cursor watches the stripped URI
        // for changes.
        Uri new_uri = getUriWithoutUserId(uri);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        match = uriMatcher.match(new_uri);

        switch (match) {
            case 100:

                qb.setTables("ForcedAppStandby");
                cursor = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + new_uri);
        }
        if (cursor != null) {
            cursor.setNotificationUri(getContext().getContentResolver(), new_uri);
        }

        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = 0,tempValue;
        Uri new_uri = getUriWithoutUserId(uri);
        String caller = getCallingPackage();

        Log.d(logTag, "update uri = " + new_uri + "  ContentValues = " + values + ", caller : " + caller);

        if (dbHelper == null) {
            Log.w(logTag, "no helper instance");
            return -1;
        }

        final int match = uriMatcher.match(new_uri);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        AppOpsHelper ioperation = AppOpsHelper.getInstance();
        boolean ignorNotify = ioperation.getQueryFlag(new_uri, "ignore_notify", false);

        switch (match) {
            case 100:
                normalizeFasValues(values, caller);
                count = db.update("ForcedAppStandby", values, selection, selectionArgs);
                // The anomaly path runs only when the URI carries MARs-self=true and the values
                // mark the row as new with "1".
                if (new_uri.getBooleanQueryParameter("MARs-self", false)) {
                    if ("1".equals(values.getAsString("new"))) {
                        // autoDisabled holds only for the two disableReason values, while disabled
                        // also accepts reason added_from_mars_auto. For example, that reason with
                        // any other disableReason records the anomaly with last argument 1, and
                        // disableReason added_from_mars_auto_specific records it with 2.
                        boolean autoDisabled = (("added_from_mars_auto".equals(values.getAsString("disableReason")))||("added_from_mars_auto_specific".equals(values.getAsString("disableReason"))));
                        boolean disabled = autoDisabled;
                        if (!disabled && "added_from_mars_auto".equals(values.getAsString("reason"))) {
                            disabled = true;
                        }
                        if (disabled == true) {
                            String targetPackage = values.getAsString("package_name");
                            // uid must be present in values, since it is unboxed into an int.
                            int uid = values.getAsInteger("uid");
                            BatteryStatsDbHelper batteryStatsDBHelper = BatteryStatsDbHelper.obtainInstance(getContext());
                            if (batteryStatsDBHelper != null) {
                                // The record is stamped with the current time and typed
                                // BATTERY_DRAIN_FROM_UNUSED_APP.
                                batteryStatsDBHelper.insertAnomaly(System.currentTimeMillis(), uid, targetPackage, Controllers.AnomalyType.valueOf(String.valueOf(Controllers.AnomalyType.BATTERY_DRAIN_FROM_UNUSED_APP)).anomalyTypeNum, false, 1, autoDisabled ? 2 : 1);
                            }
                        }
                    }
                }
                break;
            case 280:
                Log.i(logTag, "update VERIFY_FAS");
                FasDatabase iInstance = dbHelper;
                // Starts verification with argument 3 and leaves count at 0; notification is
                // suppressed for this path whatever the URI flag says.
                iInstance.startVerify(3);
                ignorNotify = true;
                break;
            case 300:
                // mode must be present, since it is unboxed into an int.
                tempValue = values.getAsInteger("mode");
                // selectionArgs[0] is taken as the package name; short-circuit evaluation reads it
                // only when mode is 1, and then it must exist.
                if (tempValue == 1 && DozeAllowListManager.getInstance().isBuiltIn(selectionArgs[0]) &&
                        DozeAllowListManager.getInstance().isPowerSaveWhitelisted(selectionArgs[0])) {

                    // A built-in, power-save-whitelisted package leaves the allow list before its
                    // row gets the new mode.
                    DozeAllowListManager.getInstance().removeFromWhitelist(selectionArgs[0]);
                }
                count = db.update("ForcedAppStandby", values, selection, selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + new_uri);
        }

        if (!ignorNotify)
            getContext().getContentResolver().notifyChange(new_uri, null);

        return count;
    }

    @Override
    public void dump(FileDescriptor fd, PrintWriter writer, String[] args) {
    }

    static {
        // All paths share one authority, and these codes are the ones every switch above branches
        // on.
        uriMatcher.addURI("com.sec.android.rensarix.fasprovider", "ForcedAppStandby", 100);
        uriMatcher.addURI("com.sec.android.rensarix.fasprovider", "VerifyForcedAppStandby", 280);
        uriMatcher.addURI("com.sec.android.rensarix.fasprovider", "MigrateForcedAppStandby", 300);
    }
}
