/*
 * Room data access for DEVICE_HISTORY rows: shifting all times, two kinds of deletion, bulk
 * insert, range listing, two aggregate queries, a row-by-offset lookup and a count. The three
 * statement-based writes share one pattern: they acquire a prepared statement, bind it, run it
 * inside a transaction, and in finally end the transaction and release the statement. Reads
 * acquire a RoomSQLiteQuery, walk the cursor, and close the cursor and release the query in
 * finally. Every instance method calls assertNotMainThread, so callers must run them off the main
 * thread.
 */
package app.batteryhistory;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class DeviceHistoryDao implements HistoryDao {

    private final RoomDatabase database;
    /**
     * The adapters and shared statements are built once per dao and reused. acquire hands out the
     * prepared statement and release returns it, so each acquire must be paired with a release.
     */
    private final EntityInsertionAdapter insertAdapter;
    private final EntityDeletionOrUpdateAdapter deleteAdapter;
    private final SharedSQLiteStatement deleteOutsideQuery;
    private final SharedSQLiteStatement deleteBeforeQuery;
    private final SharedSQLiteStatement shiftQuery;

    public DeviceHistoryDao(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new DeviceHistoryInsertAdapter(this, database);
        this.deleteAdapter = new DeviceHistoryDeleteAdapter(this, database);
        this.deleteOutsideQuery = new DeviceHistoryDeleteOutsideQuery(this, database);
        this.deleteBeforeQuery = new DeviceHistoryDeleteBeforeQuery(this, database);
        this.shiftQuery = new UpdateShiftTimesQuery(this, database);
    }

    /**
     * Room asks a dao for its type converters, and this one needs none.
     */
    public static List getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public void shiftTimes(long shiftTime) {
        // Both placeholders get the same offset, so each row's interval moves without changing
        // length: a shiftTime of -600000 turns a row spanning 5000000 to 5600000 into 4400000 to
        // 5000000. If executeUpdateDelete throws, setTransactionSuccessful is skipped and
        // endTransaction rolls the update back, and the statement is still released.
        this.database.assertNotMainThread();
        SupportSQLiteStatement acquire = this.shiftQuery.acquire();
        acquire.bindLong(1, shiftTime);
        acquire.bindLong(2, shiftTime);
        this.database.beginTransaction();
        try {
            acquire.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.shiftQuery.release(acquire);
        }
    }

    @Override
    public void deleteOutside(long startTime, long endTime) {
        this.database.assertNotMainThread();
        SupportSQLiteStatement acquire = this.deleteOutsideQuery.acquire();
        // startTime fills placeholder 1 and endTime fills placeholder 2, so callers must keep that
        // order.
        acquire.bindLong(1, startTime);
        acquire.bindLong(2, endTime);
        this.database.beginTransaction();
        try {
            acquire.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteOutsideQuery.release(acquire);
        }
    }

    @Override
    public List getEventsBetween(long startStart, long endStart) {
        // BETWEEN includes both bounds and only start_time is tested, so a row starting at
        // endStart is returned even if it ends later. Rows come back oldest first.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM DEVICE_HISTORY WHERE start_time BETWEEN ? AND ? ORDER BY start_time ASC", 2);
        acquire.bindLong(1, startStart);
        acquire.bindLong(2, endStart);
        this.database.assertNotMainThread();
        Cursor query = DBUtil.query(this.database, acquire, false, null);
        try {
            // Column indexes are looked up by name once, before the loop. A missing column throws
            // instead of reading the wrong field.
            int startTimeIndex = CursorUtil.getColumnIndexOrThrow(query, "start_time");
            int endTimeIndex = CursorUtil.getColumnIndexOrThrow(query, "end_time");
            int allPowerIndex = CursorUtil.getColumnIndexOrThrow(query, "all_power");
            int screenPowerIndex = CursorUtil.getColumnIndexOrThrow(query, "screen_power");
            int screenOnTimeIndex = CursorUtil.getColumnIndexOrThrow(query, "screen_on_time");
            int screenOffTimeIndex = CursorUtil.getColumnIndexOrThrow(query, "screen_off_time");
            int screenOnDischargeIndex = CursorUtil.getColumnIndexOrThrow(query, "screen_on_discharge");
            int screenOffDischargeIndex = CursorUtil.getColumnIndexOrThrow(query, "screen_off_discharge");
            int screenOnCountIndex = CursorUtil.getColumnIndexOrThrow(query, "screen_on_count");
            int highBrightnessTimeIndex = CursorUtil.getColumnIndexOrThrow(query, "high_brightness_time");
            int highRefreshTimeIndex = CursorUtil.getColumnIndexOrThrow(query, "high_refresh_time");
            // The list is presized to the cursor's row count.
            ArrayList arrayList = new ArrayList(query.getCount());
            while (query.moveToNext()) {
                long startTime = query.getLong(startTimeIndex);
                long endTime = query.getLong(endTimeIndex);
                double allPower = query.getDouble(allPowerIndex);
                double screenPower = query.getDouble(screenPowerIndex);
                long screenOnTime = query.getLong(screenOnTimeIndex);
                long screenOffTime = query.getLong(screenOffTimeIndex);
                int screenOnDischarge = query.getInt(screenOnDischargeIndex);
                int screenOffDischarge = query.getInt(screenOffDischargeIndex);
                int screenOnCount = query.getInt(screenOnCountIndex);
                // The argument order must follow the DeviceHistory constructor, and the last two
                // values are the high-brightness and high-refresh times.
                arrayList.add(new DeviceHistory(startTime, endTime, allPower, screenPower, screenOnTime, screenOffTime, screenOnDischarge, screenOffDischarge, screenOnCount, query.getLong(highBrightnessTimeIndex), query.getLong(highRefreshTimeIndex)));
            }
            return arrayList;
        } finally {
            query.close();
            acquire.release();
        }
    }

    @Override
    public void insertEvents(List list) {
        this.database.assertNotMainThread();
        this.database.beginTransaction();
        try {
            // All rows go in under one transaction, so an exception on any row rolls back the
            // whole list.
            this.insertAdapter.insert(list);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void deleteBefore(long time) {
        this.database.assertNotMainThread();
        SupportSQLiteStatement acquire = this.deleteBeforeQuery.acquire();
        // The single time value is bound to placeholder 1 of the statement from deleteBeforeQuery.
        acquire.bindLong(1, time);
        this.database.beginTransaction();
        try {
            acquire.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteBeforeQuery.release(acquire);
        }
    }

    @Override
    public DeviceHistory getDeviceHistory(long startTime, long endTime) {
        DeviceHistory deviceHistory;
        // The query sums every column over rows whose start_time lies in [startTime, endTime], and
        // it reports the span from MIN(start_time) to MAX(end_time). For example, a range of 100
        // to 200 over rows 100–150 and 200–260 reports 100 to 260.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT MIN(start_time) AS start_time, MAX(end_time) AS end_time, SUM(all_power) as all_power," +
                "SUM(screen_power) AS screen_power, SUM(screen_on_time) AS screen_on_time," +
                " SUM(screen_off_time) AS screen_off_time, SUM(screen_on_discharge) AS " +
                "screen_on_discharge, SUM(screen_off_discharge) AS screen_off_discharge," +
                " SUM(screen_on_count) AS " +
                "screen_on_count, SUM" +
                "(high_brightness_time) AS high_brightness_time, SUM(high_refresh_time) AS " +
                "high_refresh_time FROM main.DEVICE_HISTORY " +
                "WHERE start_time >= ? AND start_time <= ?", 2);
        acquire.bindLong(1, startTime);
        acquire.bindLong(2, endTime);
        this.database.assertNotMainThread();
        Cursor query = DBUtil.query(this.database, acquire, false, null);
        try {
            int startTimeIndex = CursorUtil.getColumnIndexOrThrow(query, "start_time");
            int endTimeIndex = CursorUtil.getColumnIndexOrThrow(query, "end_time");
            int allPowerIndex = CursorUtil.getColumnIndexOrThrow(query, "all_power");
            int screenPowerIndex = CursorUtil.getColumnIndexOrThrow(query, "screen_power");
            int screenOnTimeIndex = CursorUtil.getColumnIndexOrThrow(query, "screen_on_time");
            int screenOffTimeIndex = CursorUtil.getColumnIndexOrThrow(query, "screen_off_time");
            int screenOnDischargeIndex = CursorUtil.getColumnIndexOrThrow(query, "screen_on_discharge");
            int screenOffDischargeIndex = CursorUtil.getColumnIndexOrThrow(query, "screen_off_discharge");
            int screenOnCountIndex = CursorUtil.getColumnIndexOrThrow(query, "screen_on_count");
            int highBrightnessTimeIndex = CursorUtil.getColumnIndexOrThrow(query, "high_brightness_time");
            int highRefreshTimeIndex = CursorUtil.getColumnIndexOrThrow(query, "high_refresh_time");
            // An aggregate without GROUP BY yields one row even when no row matches, with NULL
            // aggregates. So the null branch is taken only when the cursor has no row at all.
            if (query.moveToFirst()) {
                deviceHistory = new DeviceHistory(query.getLong(startTimeIndex), query.getLong(endTimeIndex), query.getDouble(allPowerIndex), query.getDouble(screenPowerIndex), query.getLong(screenOnTimeIndex), query.getLong(screenOffTimeIndex), query.getInt(screenOnDischargeIndex), query.getInt(screenOffDischargeIndex), query.getInt(screenOnCountIndex), query.getLong(highBrightnessTimeIndex), query.getLong(highRefreshTimeIndex));
            } else {
                deviceHistory = null;
            }
            return deviceHistory;
        } finally {
            query.close();
            acquire.release();
        }
    }

    @Override
    public BatteryUsageTotals getSummary(long startTime, long endTime) {
        BatteryUsageTotals batteryUsageTotals;
        // This uses the same inclusive start_time window and sums as getDeviceHistory, without
        // screen-on count, brightness time and refresh time.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT MIN(start_time) as start_time, MAX(end_time) as end_time, SUM" +
                "(all_power) as all_power," +
                "SUM(screen_power) as screen_power, SUM(screen_on_time) as screen_on_time," +
                "SUM(screen_off_time) as screen_off_time, SUM(screen_on_discharge) as " +
                "screen_on_discharge," +
                "SUM(screen_off_discharge) as screen_off_discharge FROM DEVICE_HISTORY " +
                "WHERE start_time >= ? AND start_time <= ?", 2);
        acquire.bindLong(1, startTime);
        acquire.bindLong(2, endTime);
        this.database.assertNotMainThread();
        Cursor query = DBUtil.query(this.database, acquire, false, null);
        try {
            int startTimeIndex = CursorUtil.getColumnIndexOrThrow(query, "start_time");
            int endTimeIndex = CursorUtil.getColumnIndexOrThrow(query, "end_time");
            int allPowerIndex = CursorUtil.getColumnIndexOrThrow(query, "all_power");
            int screenPowerIndex = CursorUtil.getColumnIndexOrThrow(query, "screen_power");
            int screenOnTimeIndex = CursorUtil.getColumnIndexOrThrow(query, "screen_on_time");
            int screenOffTimeIndex = CursorUtil.getColumnIndexOrThrow(query, "screen_off_time");
            int screenOnDischargeIndex = CursorUtil.getColumnIndexOrThrow(query, "screen_on_discharge");
            int screenOffDischargeIndex = CursorUtil.getColumnIndexOrThrow(query, "screen_off_discharge");
            // As in getDeviceHistory, the aggregate returns a single row even for an empty range.
            if (query.moveToFirst()) {
                batteryUsageTotals = new BatteryUsageTotals(query.getLong(startTimeIndex), query.getLong(endTimeIndex), query.getDouble(allPowerIndex), query.getDouble(screenPowerIndex), query.getLong(screenOnTimeIndex), query.getLong(screenOffTimeIndex), query.getInt(screenOnDischargeIndex), query.getInt(screenOffDischargeIndex));
            } else {
                batteryUsageTotals = null;
            }
            return batteryUsageTotals;
        } finally {
            query.close();
            acquire.release();
        }
    }

    @Override
    public long getTimeAtOffset(int nextOffset) {
        // LIMIT offset, 1 picks the row at a zero-based position in ascending start_time order.
        // With start times 10, 20 and 30, offset 1 gives 20, while offset 3 finds no row and
        // returns 0.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT start_time FROM DEVICE_HISTORY ORDER BY start_time ASC LIMIT ?, 1", 1);
        acquire.bindLong(1, (long) nextOffset);
        this.database.assertNotMainThread();
        Cursor query = DBUtil.query(this.database, acquire, false, null);
        try {
            return query.moveToFirst() ? query.getLong(0) : 0;
        } finally {
            query.close();
            acquire.release();
        }
    }

    @Override
    public int getCount() {
        // COUNT(start_time) counts the rows whose start_time is not NULL, and the query returns
        // exactly one row.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT COUNT(start_time) FROM DEVICE_HISTORY", 0);
        this.database.assertNotMainThread();
        Cursor query = DBUtil.query(this.database, acquire, false, null);
        try {
            return query.moveToFirst() ? query.getInt(0) : 0;
        } finally {
            query.close();
            acquire.release();
        }
    }
}
