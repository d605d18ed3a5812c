/*
 * Stores the gatherer's per-package statistics as JSON text in the package_launch_count table,
 * with one row per stat name, and reads them back. load rebuilds the in-memory maps from the rows.
 * persist and saveDailyStats write the rows through saveStat. clearStats and startNewWeek begin a
 * new weekly window: they recreate the table, empty the maps, and store a new start time and a
 * device-on count of 1. Each stat is read or written only when its DeviceProfile flag is on.
 */
package com.sec.android.rensarix.performance.sluggish;

import app.power.RensarixLog;
import app.performance.DeviceProfile;
import app.storage.ComponentCallCount;
import app.storage.DatabaseHelper;
import app.storage.TableBase;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.util.Calendar;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class StatsDbHelper
extends TableBase {
    final SluggishDataGatherer gatherer;

    StatsDbHelper(SluggishDataGatherer gatherer, DatabaseHelper dbHelper) {
        super(dbHelper);
        this.gatherer = gatherer;
        // Because data_name is unique, each stat name has at most one row, which the
        // update-then-insert in saveStat relies on.
        this.setTableInfo("package_launch_count", "CREATE TABLE IF NOT EXISTS package_launch_count (data_name TEXT unique, data_json TEXT);");
    }

    @Override
    public void prepare() {
    }

    /**
     * Nothing is done here, so the table is left unchanged across version changes.
     */
    @Override
    public void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public void load(SQLiteDatabase db) {
        // When both flags are off, load returns without querying.
        if (DeviceProfile.entryCountStatsEnabled || DeviceProfile.componentCallStatsEnabled) {
            Cursor cursor = this.queryRows(db, new String[]{"data_name", "data_json"}, null, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                String jsonData;
                String sName;
                do {
                    sName = cursor.getString(0);
                    jsonData = cursor.getString(1);
                    if (DeviceProfile.entryCountStatsEnabled && "PackageEntryCountStats".equals(sName)) {
                        this.restoreEntryCounts(jsonData);
                        // In a do-while, continue jumps to the moveToNext() test, so the loop
                        // still moves on to the next row.
                        continue;
                    }
                    // Rows with other names, or for a stat whose flag is off, are skipped.
                    if (!DeviceProfile.componentCallStatsEnabled || !"PackageComponentCallCountStats".equals(sName)) continue;
                    this.restoreComponentCalls(jsonData);
                } while (cursor.moveToNext());
                cursor.close();
                return;
            }
            if (cursor != null) {
                cursor.close();
            }
            // A null cursor or an empty table, as after clearStats recreates it, ends load with
            // this exception instead of leaving the maps empty.
            throw new SQLiteException("failed to fetch");
        }
    }

    @Override
    public void persist(SQLiteDatabase db) {
        // Any failure in either write is logged and swallowed, so persist never throws.
        try {
            if (DeviceProfile.entryCountStatsEnabled) {
                this.saveStat(db, "PackageEntryCountStats");
            }
            if (DeviceProfile.componentCallStatsEnabled) {
                this.saveStat(db, "PackageComponentCallCountStats");
            }
        }
        catch (Exception e) {
            RensarixLog.logDebugTagged(TableBase.TAG, "failed to update." + e.getMessage());
        }
    }

    /**
     * The drop, create and map clears run in that order; an exception at any step stops the rest,
     * and the database is closed in every case.
     */
    void clearStats() {
        SQLiteDatabase db = SluggishDataGatherer.getDatabase(this.gatherer).getWritableDatabase();
        if (db != null) {
            try {
                SluggishDataGatherer.getDbHelper(this.gatherer).dropTable(db);
                SluggishDataGatherer.getDbHelper(this.gatherer).createTable(db);
                // The maps are emptied only after the table is recreated, so a failed drop or
                // create leaves the in-memory data in place.
                SluggishDataGatherer.getEntryCounts(this.gatherer).clear();
                SluggishDataGatherer.getComponentCalls(this.gatherer).clear();
            }
            catch (Exception e) {
            }
            finally {
                db.close();
            }
        }
    }

    /**
     * The start is set at 01:01, one minute past the hour that the weekly cleanup uses, and is
     * stored as ttls_gather_start_time. The device-on count restarts at 1 and is stored as
     * ttls_gather_device_on_count.
     */
    void startNewWeek() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(7, (int)SluggishDataGatherer.getWeekDay(this.gatherer));
        calendar.set(11, 1);
        calendar.set(12, 1);
        calendar.set(13, 0);
        calendar.set(14, 0);
        SluggishDataGatherer.setGatherStartTime(this.gatherer, calendar.getTimeInMillis());
        SluggishDataGatherer.getDatabase(this.gatherer).setVariable("ttls_gather_start_time", String.valueOf(SluggishDataGatherer.getGatherStartTime(this.gatherer)));
        SluggishDataGatherer.setDeviceOnCount(this.gatherer, 1L);
        SluggishDataGatherer.getDatabase(this.gatherer).setVariable("ttls_gather_device_on_count", String.valueOf(SluggishDataGatherer.getDeviceOnCount(this.gatherer)));
    }

    /**
     * The start of the current gathering week, which startNewWeek stores at each cleanup; 0 when
     * none is stored.
     */
    long getCleanupTime() {
        String value = SluggishDataGatherer.getDatabase(this.gatherer).getVariable("ttls_gather_start_time");
        try {
            // A stored value that is not a valid long also yields 0, through the catch below.
            return value == null ? 0L : Long.parseLong(value);
        }
        catch (NumberFormatException e) {
            return 0L;
        }
    }

    /**
     * Writes the current statistics without clearing anything; errors are swallowed and the
     * database is always closed.
     */
    void saveDailyStats() {
        SQLiteDatabase db = SluggishDataGatherer.getDatabase(this.gatherer).getWritableDatabase();
        if (db != null) {
            try {
                if (DeviceProfile.entryCountStatsEnabled) {
                    SluggishDataGatherer.getDbHelper(this.gatherer).saveStat(db, "PackageEntryCountStats");
                }
                if (DeviceProfile.componentCallStatsEnabled) {
                    SluggishDataGatherer.getDbHelper(this.gatherer).saveStat(db, "PackageComponentCallCountStats");
                }
            }
            catch (Exception e) {
            }
            finally {
                db.close();
            }
        }
    }

    /**
     * The expected JSON maps each package name to an array read as service, provider, receiver and
     * activity counts. For example, {"pkg":[2,0,1,0]} sums to 3 and is stored. Entries are added
     * with put on top of what the map already holds. Text that fails to parse, "" included, clears
     * the map instead.
     */
    void restoreComponentCalls(String jsonStr) {
        JSONObject json = null;
        try {
            json = new JSONObject(jsonStr);
        }
        catch (JSONException e) {
            RensarixLog.logInfoTagged(TableBase.TAG, "failed fetch pes from json");
        }
        if (json != null && !"".equals(jsonStr)) {
            Iterator<String> packages = json.keys();
            while (packages.hasNext()) {
                String key = packages.next();
                JSONArray component = null;
                try {
                    component = json.getJSONArray(key);
                    int service = component.getInt(0);
                    int provider = component.getInt(1);
                    int receiver = component.getInt(2);
                    int activity = component.getInt(3);
                    // An entry whose four counts sum to zero or less is not restored; a malformed
                    // entry is skipped through the catch.
                    if (service + provider + receiver + activity <= 0) continue;
                    ComponentCallCount foo = new ComponentCallCount(service, provider, receiver, activity);
                    SluggishDataGatherer.getComponentCalls(this.gatherer).put(key, foo);
                }
                catch (JSONException e) {
                }
            }
        } else {
            SluggishDataGatherer.getComponentCalls(this.gatherer).clear();
        }
    }

    /**
     * Each package maps to an object with "cold", "warm" and "hot" arrays of 13 longs, which are
     * rebuilt into a 3 by 13 array. A missing key or a short array drops that whole package. Text
     * that does not parse, "" included, clears the map.
     */
    void restoreEntryCounts(String jsonStr) {
        JSONObject json = null;
        try {
            json = new JSONObject(jsonStr);
        }
        catch (JSONException e) {
            RensarixLog.logInfoTagged(TableBase.TAG, "failed fetch pec from json");
        }
        if (json != null) {
            if (!"".equals(jsonStr)) {
                Iterator<String> packages = json.keys();
                while (packages.hasNext()) {
                    String key = packages.next();
                    JSONObject entry = null;
                    try {
                        entry = json.getJSONObject(key);
                    }
                    catch (JSONException e) {
                        continue;
                    }
                    int totalCount = 0;
                    // The -1 leaves out UNKNOWN, which is declared last, giving three rows; the +
                    // 3 below adds the minimum, maximum and sum columns to the ten counters.
                    int transition_size = SluggishDataGatherer$TransitionLaunchType.values().length - 1;
                    int time_range_size = SluggishDataGatherer$LaunchTimeRange.values().length;
                    Long[][] foo = new Long[transition_size][time_range_size + 3];
                    try {
                        for (int i = 0; i < transition_size; ++i) {
                            JSONArray part = entry.getJSONArray(SluggishDataGatherer$TransitionLaunchType.values()[i].getName());
                            for (int j = 0; j < time_range_size; ++j) {
                                foo[i][j] = part.getLong(j);
                                // Only the counter columns of all three rows add to totalCount;
                                // minimum, maximum and sum do not. A package with no counted
                                // launch is therefore dropped.
                                totalCount = (int)((long)totalCount + foo[i][j]);
                            }
                            for (int j = 0; j < 3; ++j) {
                                foo[i][time_range_size + j] = part.getLong(time_range_size + j);
                            }
                        }
                    }
                    catch (JSONException e) {
                        continue;
                    }
                    if (totalCount <= 0) continue;
                    SluggishDataGatherer.getEntryCounts(this.gatherer).put(key, foo);
                }
                return;
            }
            SluggishDataGatherer.getEntryCounts(this.gatherer).clear();
        } else {
            SluggishDataGatherer.getEntryCounts(this.gatherer).clear();
        }
    }

    /**
     * Returns "" for an empty map, and saveStat still writes that. getCounts must supply the four
     * values in the order restoreComponentCalls reads them. An entry that fails to convert is left
     * out.
     */
    String serializeComponentCalls() {
        JSONObject ret = new JSONObject();
        for (Map.Entry entry : (Set<Map.Entry>) SluggishDataGatherer.getComponentCalls(this.gatherer).entrySet()) {
            String key = (String) entry.getKey();
            ComponentCallCount calls = (ComponentCallCount) entry.getValue();
            try {
                JSONArray arr = new JSONArray(calls.getCounts());
                ret.put(key, arr);
            }
            catch (JSONException e) {}
        }
        if (ret.length() > 0) {
            return ret.toString();
        }
        return "";
    }

    String serializeEntryCounts() {
        JSONObject ret = new JSONObject();
        // These keys must match TransitionLaunchType names in row order, because
        // restoreEntryCounts looks up rows by getName().
        String[] keyNames = new String[]{"cold", "warm", "hot"};
        for (Map.Entry entry : (Set<Map.Entry>) SluggishDataGatherer.getEntryCounts(this.gatherer).entrySet()) {
            String pkgName = (String)entry.getKey();
            Long[][] values = (Long[][])entry.getValue();
            JSONObject obj = new JSONObject();
            try {
                for (int i = 0; i < 3; ++i) {
                    // The whole row is written, all 13 values including minimum, maximum and sum,
                    // which restore reads back by position.
                    JSONArray arr = new JSONArray(values[i]);
                    obj.put(keyNames[i], arr);
                }
                ret.put(pkgName, obj);
            }
            catch (JSONException e) {}
        }
        if (ret.length() > 0) {
            return ret.toString();
        }
        return "";
    }

    /**
     * An unknown stat name leaves json_data null and nothing is written. An empty map writes "",
     * which the matching restore method later turns into a cleared map because parsing "" fails.
     */
    void saveStat(SQLiteDatabase db, String stat) {
        ContentValues values = new ContentValues();
        String json_data = null;
        if ("PackageEntryCountStats".equals(stat)) {
            json_data = this.serializeEntryCounts();
        } else if ("PackageComponentCallCountStats".equals(stat)) {
            // For component calls, the gatherer is asked to flush before the map is serialized.
            SluggishDataGatherer.requestFlush(this.gatherer);
            json_data = this.serializeComponentCalls();
        }
        if (json_data == null) {
            return;
        }
        values.put("data_name", stat);
        values.put("data_json", json_data);
        // An update that matches no row, as on a new or just-recreated table, falls through to an
        // insert.
        if (this.updateRows(db, values, "data_name=?", new String[]{stat}) <= 0) {
            this.insertRow(db, values);
        }
    }
}
