/*
 * Read-only content provider that exposes battery statistics and the anomaly list from the
 * database behind BatteryStatsDbHelper. The static block picks the authority and registers three
 * URI patterns. query normalises the incoming URI, matches it, and runs one read under a lock on
 * the helper. Two of the patterns use a strict query builder with a fixed column map; the per-date
 * pattern builds raw SQL against a table named by the last path segment. Insert, update and delete
 * change nothing.
 */
package com.sec.android.rensarix.power.poweranomaly;

import android.app.ActivityManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import java.util.stream.Stream;

import static java.util.stream.Collectors.toMap;

public class SmartManagerProvider extends ContentProvider {
    /**
     * Not final: the static block prefixes it with "0@" when the current user id is 77, and
     * baseUri is built from the result.
     */
    static String authority = "com.sec.smartmanager.provider";
    private static final int ALL_POWER           = 1;
    private static final int BATTERYSTAT         = 2;
    private static final int ANOMALY_LIST        = 3;
    /**
     * Filled in the static block; the codes passed there are the literal values of ALL_POWER,
     * BATTERYSTAT and ANOMALY_LIST.
     */
    static final UriMatcher uriMatcher           = new UriMatcher(UriMatcher.NO_MATCH);
    public static final String baseUri;

    BatteryStatsDbHelper dbHelper;

    @Override
    public boolean onCreate() {
        dbHelper = BatteryStatsDbHelper.obtainInstance(getContext());
        // Returning false tells the platform the provider failed to start when no helper could be
        // obtained.
        return dbHelper != null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor c = null;

        // For user 77 the request is addressed to the provider of user 0
        Uri originalUri = ActivityManager.getCurrentUser() == 77 ?
                Uri.parse(uri.toString().split("//")[0] + "//0@" + uri.toString().split("//")[1]) :
                getUriWithoutUserId(uri);

        // When no URI is left after normalising, the null cursor is returned without matching.
        if (originalUri == null) {
            return c;
        }
        // Each case holds the helper's lock while it reads, so queries from different threads run
        // one at a time.
        switch (uriMatcher.match(originalUri)) {
            case ALL_POWER:
                synchronized (dbHelper) {
                    SQLiteDatabase db = dbHelper.getReadableDatabase();
                    if (db != null) {
                        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
                        qb.setTables("BATTERYSTATS");
                        // Strict mode together with the identity projection map limits callers to
                        // the listed column names.
                        qb.setStrict(true);
                        qb.setProjectionMap(Stream.of(new String[][]{
                                {"start_time", "start_time"},
                                {"all_power", "all_power"},
                                {"battery_delta", "battery_delta"},
                                {"screen_on_time", "screen_on_time"},
                                {"screen_off_time", "screen_off_time"},
                                {"screen_on_discharge", "screen_on_discharge"},
                                {"screen_off_discharge", "screen_off_discharge"},
                        }).collect(toMap(data -> data[0], data -> data[1])));
                        // No grouping or having clauses; the caller's projection, selection,
                        // arguments and sort order are passed through.
                        c = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
                    }
                }
                break;
            case BATTERYSTAT:
                synchronized (dbHelper) {
                    SQLiteDatabase db = dbHelper.getReadableDatabase();
                    if (db != null) {
                        // The last path segment is used as the name of the table to read, one
                        // table per date.
                        String dateColumnName = originalUri.getLastPathSegment();
                        if (dateColumnName != null) {
                            // Selects the uid column and a group of columns for each metric from
                            // helper-built fragments; the last fragment ends with a space so FROM
                            // follows cleanly. The caller's projection, selection and sort order
                            // are not used on this path.
                            String queryString = "SELECT " +
                                    BatteryStatsDbHelper.aliasColumn("uid", ", ") +
                                    BatteryStatsDbHelper.buildSelectColumns("screen_time", ", ") +
                                    BatteryStatsDbHelper.buildSelectColumns("fg_time", ", ") +
                                    BatteryStatsDbHelper.buildSelectColumns("bg_time", ", ") +
                                    BatteryStatsDbHelper.buildSelectColumns("power", ", ") +
                                    BatteryStatsDbHelper.buildSelectColumns("smeared_power", ", ") +
                                    BatteryStatsDbHelper.buildSelectColumns("cpu_time", ", ") +
                                    BatteryStatsDbHelper.buildSelectColumns("wake_time", ", ") +
                                    BatteryStatsDbHelper.buildSelectColumns("mobile_active", ", ") +
                                    BatteryStatsDbHelper.buildSelectColumns("mobile_packets", ", ") +
                                    BatteryStatsDbHelper.buildSelectColumns("wifi_packets", ", ") +
                                    BatteryStatsDbHelper.buildSelectColumns("walarm", ", ") +
                                    BatteryStatsDbHelper.buildSelectColumns("gps_time", ", ") +
                                    BatteryStatsDbHelper.buildSelectColumns("bt_scan_count", " ") +
                                    "FROM '[inputDate]' as tableDate";

                            // Quotes are doubled so the segment stays inside the quoted table name
                            c = db.rawQuery(queryString.replace("[inputDate]", dateColumnName.replace("'", "''")), null);
                        }

                    }
                }
                break;
            // Same strict builder pattern as the all-power case, over the ANOMALY table with its
            // own five columns.
            case ANOMALY_LIST:
                synchronized (dbHelper) {
                    SQLiteDatabase db = dbHelper.getReadableDatabase();
                    if (db != null) {
                        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
                        qb.setTables("ANOMALY");
                        qb.setStrict(true);
                        qb.setProjectionMap(Stream.of(new String[][]{
                                {"detect_time", "detect_time"},
                                {"uid", "uid"},
                                {"package_name", "package_name"},
                                {"anomaly_type", "anomaly_type"},
                                {"action_type", "action_type"},
                        }).collect(toMap(data -> data[0], data -> data[1])));
                        c = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
                    }
                }
                break;
            default:
                // URIs outside the three registered patterns are rejected with an exception rather
                // than a null cursor.
                throw new IllegalArgumentException("Unknown URI " + originalUri);
        }
        return c;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        // Writes are not supported: update and delete report 0 rows, insert returns null and
        // getType reports no MIME type.
        return 0;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    static {
        // Runs once when the class loads, so it sees the current user at that moment only; query
        // checks the user again on every call.
        if (ActivityManager.getCurrentUser() == 77) {
            authority = "0@" + authority;
        }
        baseUri = "content://" + authority;
        // Registers "batterystat_ext/all_power" as code 1, any other single segment under
        // "batterystat_ext/" as code 2 naming the table, and "anomaly_list" as code 3.
        uriMatcher.addURI(authority, "batterystat_ext/all_power", 1);
        uriMatcher.addURI(authority, "batterystat_ext/*", 2);
        uriMatcher.addURI(authority, "anomaly_list", 3);
    }
}
