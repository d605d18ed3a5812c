/*
 * Stores per-uid and device-wide battery usage samples in content-provider tables and mines them
 * for power anomalies. recordBatteryStats appends one row for each kept uid to that uid's app
 * table, reached through buildAppUri, and one row to the device table. checkBatteryThreshold,
 * calculateAppPower and notifyHighCpuProcesses read those rows back over sliding windows to report
 * heavy apps and to fill the per-config counters of PowerConfigManager.records. Notification
 * stamps and pending reports live in static StatsCache maps, which syncTimeDelta shifts or clears
 * when the wall clock jumps. The dump methods and getAppUsageSummary only read the tables.
 */
package com.sec.android.rensarix.power.poweranomaly;

import android.app.ActivityManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.SystemClock;
import android.os.SystemProperties;
import android.os.UserHandle;
import android.util.ArrayMap;

import com.android.internal.os.PowerProfile;
import com.android.internal.os.SemDevicePowerInfo;
import com.android.internal.os.SemUidPowerInfo;
import com.sec.android.rensarix.common.callback.battery.BatteryStatsUpdateE;

import app.power.FeatureFlags;
import app.power.ProcessManager;
import app.power.RensarixLog;
import app.power.CarrierFeatures;
import app.power3.AnomalyThreshold;
import app.power3.ConfigRecord;
import app.power3.PowerConfigManager;
import batterystats2.AllTable;
import batterystats2.AppListTable;
import batterystats2.AppPowerTable;
import batterystats2.BartenderContract;
import batterystats2.HighCpuProcessRecord;
import batterystats2.HighCpuProcessesTable;
import batterystats2.PowerStatsRecord;
import batterystats2.ProcessPowerRecord;

import java.io.PrintWriter;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Instance methods share the static context, time bases and capacity set by the constructor. Every
 * table access goes through that context's ContentResolver. Most failed provider calls are logged
 * or printed here rather than rethrown, so callers usually get an empty or partial result instead
 * of an exception.
 */
public class AnomalyPolicy {
    /**
     * Battery capacity read from the device power profile on construction. It feeds minAppPower
     * and the fullPower and curPower fields written by appendBatteryTotals.
     */
    public static double batteryCapacity;
    /**
     * Wall-clock reading paired with baseElapsedTime. Together they let getTimeDelta predict what
     * the wall clock should read now, and both are reset on every getTimeDelta call.
     */
    private static long baseWallTime = 0;
    private static long baseElapsedTime = 0;
    /**
     * Lower bound on an app's summed power for the last hour. calculateAppPower keeps an app in
     * packageMap only above it, and dumpPerAppStats prints an average only above it. The
     * constructor raises it to 0.5% of capacity when that is larger.
     */
    private static double minAppPower = 5.0;

    private static AnomalyPolicy sInstance;
    private static Context sContext;
    private static final Object lock = new Object();
    /**
     * Set when a boot system property matches a fixed string, ignoring case. It only lowers the
     * per-app power cut-off in collectAppPowerInfo from 1.0 to 0.01.
     */
    private static final boolean debugMode = "0x494d".equalsIgnoreCase(SystemProperties.get("ro.boot.debug_level"));

    /**
     * Target of the provider call() methods set_db_upgrade and db_time_change, which reset or
     * re-time the whole database.
     */
    private final Uri upgradeUri = BartenderContract.baseUri;
    /**
     * Device-wide rows, one per recordBatteryStats call, holding total power, screen-on and
     * screen-off times and discharge amounts.
     */
    private final Uri batteryStatsUri = AllTable.contentUri;
    /**
     * High-CPU process rows, one per process name in practice, because saveAbuseRecords updates or
     * inserts by the process_name column.
     */
    private final Uri highCpuUri = HighCpuProcessesTable.contentUri;
    /**
     * Lists one row per stored app table; its uid column is passed to buildAppUri to reach each
     * table.
     */
    private final Uri tableListUri = AppListTable.contentUri;
    /**
     * Base of the per-uid app tables; buildAppUri appends the uid to it.
     */
    private final Uri appBaseUri = AppPowerTable.contentUri;
    /**
     * Rows built by recordBatteryStats for a single bulk insert; cleared after each insert so a
     * batch is written once.
     */
    ArrayList pendingValues = new ArrayList();
    /**
     * True until the first recordBatteryStats call on this instance, whose batch is tagged with
     * condition bit 16 and therefore records every uid.
     */
    private boolean firstUpdate = true;

    /**
     * Captures the time bases getTimeDelta starts from and the battery capacity. Example for
     * minAppPower: capacity 4000 gives round(20000)/1000 = 20.0, so the threshold becomes 20.0;
     * capacity 800 gives 4.0, so it stays 5.0. Because the field is static and only passed through
     * Math.max, it never drops below its earlier value.
     */
    protected AnomalyPolicy(Context context) {
        sContext = context;
        baseWallTime = System.currentTimeMillis();
        baseElapsedTime = SystemClock.elapsedRealtime();
        batteryCapacity = new PowerProfile(sContext).getBatteryCapacity();
        minAppPower = Math.max(minAppPower, Math.round(batteryCapacity * 5.0) / 1000.0);
    }

    /**
     * Lazily creates the single instance under the class lock; later calls return it and ignore
     * their context argument. When the current user id equals 77, the instance is built on a
     * device-protected storage context derived from the given context instead of on the context
     * itself.
     */
    public synchronized static AnomalyPolicy getInstance(Context context) {
        if (sInstance == null) {
            if (ActivityManager.getCurrentUser() == 77) {
                Context deStorageContext = context.createDeviceProtectedStorageContext();
                sInstance = new AnomalyPolicy(deStorageContext);
            } else {
                sInstance = new AnomalyPolicy(context);
            }
        }
        return sInstance;
    }

    /**
     * Returns the wall clock change since the last call, or 0 when it is within 2 seconds.
     */
    private long getTimeDelta() {
        long currentTime = System.currentTimeMillis();
        long elapsedTime = SystemClock.elapsedRealtime();
        // Expected wall time is the base wall time plus the elapsed time since the base, so diff
        // is the jump not explained by elapsed time. Example: bases of 1,000,000 wall and 500
        // elapsed, now 60,500 elapsed and 1,070,000 wall: expected 1,060,000, diff 10,000, which
        // exceeds 2000 and is returned.
        long diff = currentTime - (elapsedTime - baseElapsedTime + baseWallTime);
        long absDiff = Math.abs(diff);
        // Bases move to now on every call, including when 0 is returned, so jumps of up to 2
        // seconds are dropped rather than added into a later result.
        baseElapsedTime = elapsedTime;
        baseWallTime = currentTime;
        if (absDiff > 2000L) {
            return diff;
        }
        return 0L;
    }

    /**
     * Shifts every stored notification stamp by the clock jump, so comparisons against the new
     * wall clock keep the same elapsed meaning; the controller's last update time moves by the
     * same amount.
     */
    private void offsetNotifyTimes(long diff) {
        BatteryStatsController.accumulateLastUpdateTime(diff);
        HashMap summaryMap = StatsCache.getSummaryMap();
        Iterator iterator = summaryMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            int uid = (Integer) entry.getKey();
            long notifiedTime = (Long) entry.getValue() + diff;
            // Replacing the value of an existing key is not a structural change, so writing back
            // during the entry-set walk does not disturb the iterator.
            summaryMap.put(uid, notifiedTime);
        }
    }

    /**
     * Keeps stored times consistent with the wall clock. A jump of up to 2 seconds is ignored, a
     * jump under a day re-times the database and the caches, and a larger jump resets the database
     * and empties the caches.
     */
    public void syncTimeDelta() {
        long diff = getTimeDelta();
        if (diff == 0) {
            return;
        }

        // 24*60*60*1000 = 86,400,000 ms. At or beyond one day the data is dropped through
        // set_db_upgrade and all four StatsCache maps are cleared instead of shifted.
        if (Math.abs(diff) >= 24 * 60 * 60 * 1000) {
            RensarixLog.logInfoTagged("PowerAnomaly:BatteryStatsDBManager", "Time delta is too big " + diff + " init db");
            try {
                sContext.getContentResolver().call(upgradeUri, "set_db_upgrade", null, null);
                // Runs only if the provider call did not throw; the cache clearing below runs
                // either way.
                BatteryStatsController.accumulateLastUpdateTime(diff);
            } catch (Exception e) {
                e.printStackTrace();
            }
            StatsCache.clearSummaryMap();
            StatsCache.clearUsageMap();
            StatsCache.clearAppMap();
            StatsCache.clearDrainMap();
            return;
        }

        try {
            // The delta is sent with an explicit sign, for example "+5000" or "-5000", under
            // key_delta_time.
            String diffStr = "";
            if (diff > 0) {
                diffStr = "+" + diff;
            } else {
                diffStr = String.valueOf(diff);
            }
            Bundle bundle = new Bundle();
            bundle.putString("key_delta_time", diffStr);
            sContext.getContentResolver().call(upgradeUri,
                    "db_time_change", null, bundle);
            // Caches are shifted only after the provider accepted the change, so a failed call
            // leaves both the database and the caches on the old times.
            offsetNotifyTimes(diff);
            RensarixLog.logInfoTagged("PowerAnomaly:BatteryStatsDBManager", "Updated db with new timestamp. diff = " + diffStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when the rows started within the last `minute` minutes that have zero screen-on
     * time add up to a positive audio time. Every row is visited from newest to oldest without
     * stopping early; an empty table gives false.
     */
    public boolean haveScreenOffAudioTime(int uid, int minute) {
        long currTime = 0;
        long audioTime = 0;
        Cursor cursor = null;
        long latestAudioCheckTime = 0;
        boolean audioPlayed = false;

        RensarixLog.logDebugTagged("PowerAnomaly:BatteryStatsDBManager", "haveScreenOffAudioTime");

        currTime = System.currentTimeMillis();
        // The 60L literal makes the product long. Example: minute 10 gives a cut-off of now minus
        // 600,000 ms, compared against each row's app_start_time.
        latestAudioCheckTime = (currTime - minute * 60L * 1000L);
        try {
            cursor = sContext.getContentResolver().query(buildAppUri(String.valueOf(uid)), null, null, null, null);
            if (cursor.moveToLast()) {
                int appTimeColumn = cursor.getColumnIndex("app_start_time");
                int audioColumn = cursor.getColumnIndex("audio_time");
                int screenColumn = cursor.getColumnIndex("screen_on_time");

                while (!cursor.isBeforeFirst()) {
                    long stopTime = cursor.getLong(appTimeColumn);
                    // Both conditions must hold for a row's audio_time to count, so screen-on rows
                    // are ignored even when recent.
                    if (stopTime > latestAudioCheckTime && cursor.getLong(screenColumn) == 0) {
                        audioTime += cursor.getLong(audioColumn);
                    }
                    cursor.moveToPrevious();
                }
                if (audioTime > 0) {
                    audioPlayed = true;
                }

                RensarixLog.logDebugTagged("PowerAnomaly:BatteryStatsDBManager", "haveScreenOffAudioTime / uid : " + uid +
                        ", audioTime : " + audioTime);
            } else {
                audioPlayed = false;
            }
            cursor.close();
        } catch (SQLException e) {
            RensarixLog.logDebugTagged("PowerAnomaly:BatteryStatsDBManager", "Exception : " + e.getMessage());
        }
        return audioPlayed;
    }

    /**
     * Same test as isBackgroundState: true when bit 2 of the stored app_state is set.
     */
    boolean isBackgroundAppState(int appState) {
        return isBackgroundState(appState);
    }

    /**
     * Returns true when no row from the last 30 minutes has bit 2 of app_state set. An empty table
     * returns false, a null cursor leaves the result true, and any exception leaves it false; the
     * cursor is closed in finally on every path.
     */
    public boolean isAppIdle(int appUid) {
        Cursor cursor = null;
        boolean ret = false;
        String uid = String.valueOf(appUid);
        long appCurrentTime = System.currentTimeMillis();
        try {
            // Only the state and time columns are needed, so the query asks for just these two.
            String[] projection = {"app_state", "app_time"};

            cursor = sContext.getContentResolver().query(buildAppUri(uid),
                    projection, null, null, null);

            boolean idle = true;
            if (cursor != null) {
                if (!cursor.moveToLast()) {
                    // The early return still passes through finally, so the cursor is closed, but
                    // the result log at the end is skipped.
                    return false;
                }
                int stateColumn = cursor.getColumnIndex("app_state");
                int timeColumn = cursor.getColumnIndex("app_time");

                while (!cursor.isBeforeFirst()) {
                    long appTime = cursor.getLong(timeColumn);
                    int appState = cursor.getInt(stateColumn);
                    // 30 * 60 * 1000 = 1,800,000 ms. Rows are walked newest first, so the first
                    // row this old ends the scan because every remaining row is older.
                    if (appCurrentTime - appTime >= 30 * 60 * 1000) {
                        break;
                    }
                    if (isBackgroundAppState(appState)) {
                        idle = false;
                        break;
                    }
                    cursor.moveToPrevious();
                }
            } else {
                RensarixLog.logDebugTagged("PowerAnomaly:BatteryStatsDBManager", "isAppIdleForLongTime - cursor is null");
            }
            // Reached after a completed scan or a null cursor; a thrown exception skips this
            // assignment and leaves ret false.
            ret = idle;
        } catch (Exception e) {
            RensarixLog.logDebugTagged("PowerAnomaly:BatteryStatsDBManager",
                    "isAppIdleForLongTime Exception :" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        RensarixLog.logDebugTagged("PowerAnomaly:BatteryStatsDBManager", "isAppIdleForLongTime - uid " + appUid + " ret=" + ret);
        return ret;
    }

    /**
     * Bit 2 of app_state. recordBatteryStats starts each row's state at 2 and may clear it, and
     * separately sets bit 1 for app ids below 10000. Example: state 3 gives true, state 1 gives
     * false.
     */
    boolean isBackgroundState(int bState) {
        return (bState & 2) != 0;
    }

    /**
     * Decides which high-CPU records are new and persists all of them. App-map entries stamped an
     * hour or more before `time` are pruned first. A package still in the app map is suppressed
     * unless its name contains "sandboxed"; others go into the drain map and make the result true.
     * Every non-null record is then written through saveAbuseRecords, and on a true result
     * updateHighCpuNotifyTime stamps every drain-map package, including any left from earlier
     * calls, since nothing here clears that map.
     */
    public boolean notifyHighCpuProcesses(long time, ArrayList list) {
        boolean notify = false;
        // Both maps are static StatsCache state shared with updateHighCpuNotifyTime, syncTimeDelta
        // and resetAllTables.
        HashMap drainMap = StatsCache.getDrainMap();
        HashMap lastAppMap = StatsCache.getAppMap();

        Iterator it = lastAppMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            // Example: an entry stamped 10:00 checked at 11:00 differs by exactly 3,600,000 ms and
            // is removed, making that package reportable again.
            if (time - (Long) entry.getValue() >= 3600000L) {
                it.remove();
            }
        }

        HashMap map = new HashMap();

        for (int i = 0; i < list.size(); i++) {
            HighCpuProcessRecord abuseLog = (HighCpuProcessRecord) list.get(i);
            if (abuseLog != null) {
                String packageName = abuseLog.getPackageName();
                // Keyed by package name, so a later record for the same package replaces an
                // earlier one in what gets saved.
                map.put(packageName, abuseLog);
                // A package whose name contains "sandboxed" is treated as new even when stamped
                // within the hour, so it is re-added to the drain map on every call.
                if (lastAppMap.containsKey(packageName) && !packageName.contains("sandboxed")) {
                    RensarixLog.logDebugTagged("PowerAnomaly:BatteryStatsDBManager", "#### : " + lastAppMap);
                } else {
                    drainMap.put(packageName, abuseLog);
                    notify = true;
                }
            }
        }

        // Errors while saving or stamping are printed and swallowed; the return value still
        // reflects whether any new package was found.
        try {
            saveAbuseRecords(time, map);
            if (notify) {
                RensarixLog.logDebugTagged("PowerAnomaly:BatteryStatsDBManager", "notifyHighCpuProcessList - sendBroadcast INTENT");
                updateHighCpuNotifyTime(time);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return notify;
    }

    /**
     * Asks the provider to run set_db_upgrade; unlike resetAllTables it leaves the StatsCache maps
     * untouched.
     */
    public void resetDbUpgrade() {
        try {
            sContext.getContentResolver().call(upgradeUri, "set_db_upgrade", null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns one battery-stats update into stored rows: a per-uid row for each kept uid, all
     * written by one bulk insert, then one device row. Each row spans from the controller's
     * previous update time to lastUpdateTime. Any exception is logged and the method returns
     * without rethrowing.
     */
    public void recordBatteryStats(BatteryStatsUpdateE.UpdateReason updateReason, long lastUpdateTime,
            ArrayList uidPowerInfos, SemDevicePowerInfo deviceInfo) {
        try {
            // Condition bits: 16 marks the first batch since this instance was created, 64 a batch
            // taken at shutdown. The same value goes into every per-uid row and into the device
            // row.
            int condition = 0;
            if (firstUpdate) {
                firstUpdate = false;
                // Cleared before the batch is written, so only one call per instance ever gets bit
                // 16.
                condition = 16;
            }
            if (updateReason == BatteryStatsUpdateE.UpdateReason.SHUTDOWN) {
                condition |= 64;
            }

            // Read once before the loop, so every row of this batch shares the same start time.
            long startTime = BatteryStatsController.getLastUpdateTime();
            Iterator iterator = uidPowerInfos.iterator();
            while (iterator.hasNext()) {
                SemUidPowerInfo uidInfo = (SemUidPowerInfo) iterator.next();
                // A fresh object per uid receives only the clamped values copied below, leaving
                // the incoming data unchanged.
                SemUidPowerInfo info = new SemUidPowerInfo(uidInfo.uid);
                double power = uidInfo.power;
                // 80 is 16|64, so first and shutdown batches keep every uid. Otherwise a uid needs
                // nonzero power, or a nonzero sum of mobileActive and killCount.
                if (power != 0 || (uidInfo.mobileActive + uidInfo.killCount != 0) ||
                        (condition & 80) != 0) {
                    int appState = 2;
                    int appCondition;
                    // Negative power keeps the freshly constructed object's metrics and sets
                    // condition bit 32 and state 0, so such rows are marked apart from normal
                    // ones.
                    if (power >= 0) {
                        info.power = power;
                        // Each counter is clamped to zero, so negative deltas are never stored.
                        info.cpuTime = Math.max(0, uidInfo.cpuTime);
                        info.wakelockTime = Math.max(0, uidInfo.wakelockTime);
                        info.mobileActive = Math.max(0, uidInfo.mobileActive);
                        info.mobilePackets = Math.max(0, uidInfo.mobilePackets);
                        info.wifiPackets = Math.max(0, uidInfo.wifiPackets);
                        info.wakeupAlarm = Math.max(0, uidInfo.wakeupAlarm);
                        info.btScan = Math.max(0, uidInfo.btScan);
                        info.gpsTime = Math.max(0, uidInfo.gpsTime);
                        info.cameraRunTime = Math.max(0, uidInfo.cameraRunTime);
                        info.killCount = Math.max(0, uidInfo.killCount);
                        info.audioTime = Math.max(0, uidInfo.audioTime);
                        info.networkWakeup = Math.max(0, uidInfo.networkWakeup);
                        info.syncTime = Math.max(0, uidInfo.syncTime);
                        info.fgTime = Math.max(0, uidInfo.fgTime);
                        info.bgTime = Math.max(0, uidInfo.bgTime);

                        // State stays 2 unless power is positive with valid mobile-active time and
                        // at most 1000 ms of foreground time, or power is exactly zero; both cases
                        // clear it to 0. Readers test bit 2 through isBackgroundAppState.
                        if (power > 0) {
                            if (BatteryStatsController.isMobileActiveTimeValid(deviceInfo, info)
                                    && uidInfo.fgTime <= 1000L) {
                                appState = 0;
                            }
                        } else {
                            appState = 0;
                        }
                        appCondition = condition;
                    } else {
                        appCondition = condition | 32;
                        appState = 0;
                    }

                    // Bit 1 for app ids below 10000. calculateAppPower reads it from an app's
                    // newest row and skips such uids entirely.
                    if (UserHandle.getAppId(uidInfo.uid) < 10000) {
                        appState |= 1;
                    }
                    ContentValues values = new ContentValues();
                    values.put("uid", uidInfo.uid);
                    values.put("app_condition", appCondition);
                    values.put("app_state", appState);
                    values.put("app_start_time", startTime);
                    values.put("app_time", lastUpdateTime);
                    values.put("app_power", info.power);
                    values.put("cpu_time", info.cpuTime);
                    values.put("wake_time", info.wakelockTime);
                    values.put("mobile_active", info.mobileActive);
                    values.put("mobile_packets", info.mobilePackets);
                    values.put("wifi_packets", info.wifiPackets);
                    values.put("walarm", info.wakeupAlarm);
                    values.put("bt_scan", info.btScan);
                    values.put("gps_time", info.gpsTime);
                    values.put("camera_time", info.cameraRunTime);
                    values.put("kill_count", info.killCount);
                    values.put("audio_time", info.audioTime);
                    values.put("network_wakeup", info.networkWakeup);
                    values.put("sync_time", info.syncTime);
                    values.put("fg_time", info.fgTime);
                    values.put("bg_time", info.bgTime);
                    pendingValues.add(values);
                }
            }

            // With no kept uid the insert is skipped, but the device row below is still written.
            if (pendingValues.size() != 0) {
                ContentValues[] valuesArr = new ContentValues[pendingValues.size()];
                pendingValues.toArray(valuesArr);
                RensarixLog.logInfoTagged("PowerAnomaly:BatteryStatsDBManager", "BarTender DB  BulkInsert Start / size=" + pendingValues.size());
                // All rows go in one call against the uid-0 app URI; each row carries its own uid
                // column.
                sContext.getContentResolver().bulkInsert(buildAppUri(String.valueOf(0)), valuesArr);
                RensarixLog.logInfoTagged("PowerAnomaly:BatteryStatsDBManager", "BarTender DB  BulkInsert End");
            }
            // Cleared after the insert so the next call starts from an empty buffer.
            pendingValues.clear();

            // The device row is written after the per-uid rows, with the same condition and time
            // span.
            ContentValues batteryStatValues = new ContentValues();
            batteryStatValues.put("condition", condition);
            batteryStatValues.put("start_time", startTime);
            batteryStatValues.put("time", lastUpdateTime);
            batteryStatValues.put("power", deviceInfo.totalPower);
            batteryStatValues.put("batterydelta", deviceInfo.batteryPerc);
            batteryStatValues.put("screen_power", deviceInfo.screenPower);
            batteryStatValues.put("batteryuptime", Long.valueOf(deviceInfo.uptime));
            batteryStatValues.put("screen_on_time", Long.valueOf(deviceInfo.screenOnTime));
            batteryStatValues.put("screen_off_time", Long.valueOf(deviceInfo.screenOffTime));
            batteryStatValues.put("screen_on_discharge", Integer.valueOf(deviceInfo.screenOnDischarge));
            batteryStatValues.put("screen_off_discharge", Integer.valueOf(deviceInfo.screenOffDischarge));
            sContext.getContentResolver().insert(batteryStatsUri, batteryStatValues);
        } catch (Exception e) {
            RensarixLog.logInfoTagged("PowerAnomaly:BatteryStatsDBManager", "addStatsToDB Exception : " + e.getMessage());
        }
    }

    /**
     * Builds the last-hour power picture for each stored app and updates the per-config anomaly
     * counters. Returns null when no app tables exist, when the hour's device power is not
     * positive, or on any exception, and otherwise the device snapshot. packageMap is cleared and
     * refilled with uids whose summed power exceeds minAppPower, and matching PowerStatsRecord
     * entries are put into the counters of PowerConfigManager.records. Uids with bit 1 on their
     * newest row, or with a non-numeric table name, are skipped.
     */
    PowerSnapshot calculateAppPower(long time) {
        Cursor cursor = sContext.getContentResolver().query(tableListUri, null, null, null, null);

        // An empty table list fails moveToFirst; the cursor is closed before returning null.
        if (!cursor.moveToFirst()) {
            cursor.close();
            RensarixLog.logDebugTagged("PowerAnomaly:BatteryStatsDBManager", "calculateAppPower:: no tables found, closing cursor");
            return null;
        }

        // Device totals come from device rows of the last hour; a total that is not greater than
        // zero ends the run with null.
        PowerSnapshot powerSnapshot = queryBatteryPower(time);
        if (!(PowerSnapshot.getPower(powerSnapshot) > 0)) {
            cursor.close();
            return null;
        }

        ArrayMap packageMap = StatsCache.getPackageMap();
        HashMap summaryMap = StatsCache.getSummaryMap();
        // As the log line shows, the snapshot's getUid value is handled as tenths of a percent and
        // getStartTime as milliseconds, divided here into seconds.
        int batteryLevel = PowerSnapshot.getUid(powerSnapshot);
        long batteryTime = PowerSnapshot.getStartTime(powerSnapshot) / 1000;
        // End time of the oldest device row within the hour; it becomes the default start of each
        // app's power window.
        long tempTime = PowerSnapshot.getEndTime(powerSnapshot);
        RensarixLog.logDebugTagged("PowerAnomaly:BatteryStatsDBManager",
                "Device consumed " + AnomalyUtils.formatDouble(PowerSnapshot.getPower(powerSnapshot)) +
                "mAh " + AnomalyUtils.formatDouble(batteryLevel / 10.0) + "% for " + batteryTime + " sec(s)");

        // Cleared before the loop, so on the exception path the map holds only uids handled before
        // the failure.
        packageMap.clear();
        while (!cursor.isAfterLast()) {
            String uidStr = cursor.getString(cursor.getColumnIndex("uid"));
            Cursor appCursor = null;

            try {
                appCursor = sContext.getContentResolver().query(buildAppUri(uidStr), null, null, null, null);
                // Rows are read from the last one backwards, so the newest row is examined first.
                if (!appCursor.moveToLast()) {
                    // The app table has no rows left, drop it
                    sContext.getContentResolver().delete(buildAppUri(uidStr), null, null);
                    cursor.moveToNext();
                    appCursor.close();
                    continue;
                }

                int stateColumn = appCursor.getColumnIndex("app_state");
                int timeColumn = appCursor.getColumnIndex("app_time");
                int powerColumn = appCursor.getColumnIndex("app_power");
                int mobileActiveColumn = appCursor.getColumnIndex("mobile_active");
                int mobilePacketsColumn = appCursor.getColumnIndex("mobile_packets");
                int cameraColumn = appCursor.getColumnIndex("camera_time");
                int killColumn = appCursor.getColumnIndex("kill_count");
                int screenColumn = appCursor.getColumnIndex("screen_on_time");
                int wakeTimeColumn = appCursor.getColumnIndex("wake_time");
                int wifiPacketsColumn = appCursor.getColumnIndex("wifi_packets");
                int audioTimeColumn = appCursor.getColumnIndex("audio_time");
                int gpsTimeColumn = appCursor.getColumnIndex("gps_time");
                int networkWakeupColumn = appCursor.getColumnIndex("network_wakeup");
                // Bit 1 is set by recordBatteryStats for app ids below 10000; only the newest
                // row's state decides.
                boolean isWhiteListed = (appCursor.getInt(stateColumn) & 1) == 1;

                int uid;
                try {
                    uid = Integer.parseInt(uidStr);
                } catch (NumberFormatException e) {
                    RensarixLog.logDebugTagged("PowerAnomaly:BatteryStatsDBManager", "NumberFormatException " + e);
                    uid = -1;
                }

                if (isWhiteListed || uid == -1) {
                    cursor.moveToNext();
                    appCursor.close();
                    continue;
                }

                // Start of the power window. If the uid was stamped at or after the default start,
                // the window begins 5 seconds after that stamp, so usage already reported is not
                // counted again. Example: default 10:00:00 and a stamp at 10:20:00 give 10:20:05,
                // so only rows with app_time from then on add power.
                long startTime2 = tempTime;
                if (summaryMap.containsKey(uid)) {
                    long compareTime = (Long) summaryMap.get(uid);
                    if (compareTime >= tempTime) {
                        startTime2 = compareTime + 5000L;
                        RensarixLog.logDebugTagged("PowerAnomaly:BatteryStatsDBManager", "change 1-hour start time "
                                + tempTime + "->" + startTime2);
                    }
                }

                // One bucket array per config record, in record order, sized by that record's
                // count for the feature; records without the feature get null, so list index idx
                // always matches the record's position. The same pattern builds the lists for the
                // other five features below.
                String cameraFeature = Controllers.AnomalyType.EXCESSIVE_CAMERA_USAGE_IN_BACKGROUND.feature;
                ArrayList cameraTimes = new ArrayList();
                for (ConfigRecord record : (ArrayList<ConfigRecord>) PowerConfigManager.records) {
                    if (record.configs.get(cameraFeature) != null) {
                        cameraTimes.add(new long[((AnomalyThreshold) record.configs.get(cameraFeature)).getCount()]);
                    } else {
                        cameraTimes.add(null);
                    }
                }
                String mobileFeature = Controllers.AnomalyType.EXCESSIVE_MOBILE_NETWORK_IN_BACKGROUND.feature;
                ArrayList mobileActiveTimes = new ArrayList();
                for (ConfigRecord record : (ArrayList<ConfigRecord>) PowerConfigManager.records) {
                    if (record.configs.get(mobileFeature) != null) {
                        mobileActiveTimes.add(new long[((AnomalyThreshold) record.configs.get(mobileFeature)).getCount()]);
                    } else {
                        mobileActiveTimes.add(null);
                    }
                }
                String killFeature = Controllers.AnomalyType.EXCESSIVE_CPU_KILL.feature;
                ArrayList killCounts = new ArrayList();
                for (ConfigRecord record : (ArrayList<ConfigRecord>) PowerConfigManager.records) {
                    if (record.configs.get(killFeature) != null) {
                        killCounts.add(new long[((AnomalyThreshold) record.configs.get(killFeature)).getCount()]);
                    } else {
                        killCounts.add(null);
                    }
                }
                String wakelockFeature = Controllers.AnomalyType.EXCESSIVE_WAKELOCK_SUM_SCREEN_OFF.feature;
                ArrayList wakeTimes = new ArrayList();
                for (ConfigRecord record : (ArrayList<ConfigRecord>) PowerConfigManager.records) {
                    if (record.configs.get(wakelockFeature) != null) {
                        wakeTimes.add(new long[((AnomalyThreshold) record.configs.get(wakelockFeature)).getCount()]);
                    } else {
                        wakeTimes.add(null);
                    }
                }
                String wakeupFeature = Controllers.AnomalyType.EXCESSIVE_MOBILE_WAKEUP_IN_BACKGROUND.feature;
                ArrayList networkWakeups = new ArrayList();
                for (ConfigRecord record : (ArrayList<ConfigRecord>) PowerConfigManager.records) {
                    if (record.configs.get(wakeupFeature) != null) {
                        networkWakeups.add(new long[((AnomalyThreshold) record.configs.get(wakeupFeature)).getCount()]);
                    } else {
                        networkWakeups.add(null);
                    }
                }
                String screenOffMobileFeature =
                        Controllers.AnomalyType.EXPERIMENTAL_EXCESSIVE_MOBILE_NETWORK_SCREEN_OFF.feature;
                ArrayList screenOffMobileTimes = new ArrayList();
                for (ConfigRecord record : (ArrayList<ConfigRecord>) PowerConfigManager.records) {
                    if (record.configs.get(screenOffMobileFeature) != null) {
                        screenOffMobileTimes.add(new long[((AnomalyThreshold) record.configs.get(screenOffMobileFeature)).getCount()]);
                    } else {
                        screenOffMobileTimes.add(null);
                    }
                }

                boolean screenOffMobileStopped = false;
                boolean wakeupStopped = false;
                long wakeupMobileActive = 0;
                long wakeupMobilePackets = 0;
                long wakeupAudioTime = 0;
                double power = 0;
                // Walk the rows from newest to oldest and bucket the usage per config period
                while (!appCursor.isBeforeFirst()) {
                    long currentTime = appCursor.getLong(timeColumn);
                    long originalInterval = time - currentTime;
                    int nextCheck;
                    // Power only counts rows within one hour of `time` and at or after the window
                    // start, and only when bit 2 of the state is clear. nextCheck records whether
                    // the row fell in this window or in any feature window below.
                    if (originalInterval < 3600000L && currentTime >= startTime2) {
                        int appState = appCursor.getInt(stateColumn);
                        double singlePower = appCursor.getDouble(powerColumn);
                        if (!isBackgroundAppState(appState)) {
                            power += singlePower;
                        }
                        nextCheck = 1;
                    } else {
                        nextCheck = 0;
                    }

                    // With FeatureFlags.E3 set no feature buckets are filled or evaluated, so only
                    // the power window keeps the walk going.
                    if (!FeatureFlags.E3) {
                        // Excessive camera usage
                        int idx = 0;
                        for (ConfigRecord record : (ArrayList<ConfigRecord>) PowerConfigManager.records) {
                            if (record.configs.get(cameraFeature) == null) {
                                idx++;
                                continue;
                            }
                            // Window length is the period value times count times 60,000 ms, so
                            // the period is handled as minutes; the bucket index is the row's age
                            // divided by one period. Example: period 15 and count 4 give a
                            // 3,600,000 ms window, and a row 20 minutes old lands in bucket
                            // 1,200,000 / 900,000 = 1.
                            if (originalInterval < (long) ((AnomalyThreshold) record.configs.get(cameraFeature)).getPeriodSeconds()
                                    * ((AnomalyThreshold) record.configs.get(cameraFeature)).getCount() * 60000L) {
                                int appState = appCursor.getInt(stateColumn);
                                long cameraTimePerApp = appCursor.getLong(cameraColumn);
                                int index = (int) (originalInterval
                                        / (((AnomalyThreshold) record.configs.get(cameraFeature)).getPeriodSeconds() * 60000L));
                                if (!isBackgroundAppState(appState)) {
                                    ((long[]) cameraTimes.get(idx))[index] += cameraTimePerApp;
                                }
                                // Counted even when the row's state kept its value out of the
                                // bucket, so such rows still keep the walk going.
                                nextCheck++;
                            }
                            idx++;
                        }

                        // Excessive mobile active time
                        idx = 0;
                        for (ConfigRecord record : (ArrayList<ConfigRecord>) PowerConfigManager.records) {
                            if (record.configs.get(mobileFeature) == null) {
                                idx++;
                                continue;
                            }
                            // Bucketed the same way as camera time, using the row's mobile-active
                            // time.
                            if (originalInterval < (long) ((AnomalyThreshold) record.configs.get(mobileFeature)).getPeriodSeconds()
                                    * ((AnomalyThreshold) record.configs.get(mobileFeature)).getCount() * 60000L) {
                                int appState = appCursor.getInt(stateColumn);
                                long mobileActive = appCursor.getLong(mobileActiveColumn);
                                int index = (int) (originalInterval
                                        / (((AnomalyThreshold) record.configs.get(mobileFeature)).getPeriodSeconds() * 60000L));
                                if (!isBackgroundAppState(appState)) {
                                    ((long[]) mobileActiveTimes.get(idx))[index] += mobileActive;
                                }
                                nextCheck++;
                            }
                            idx++;
                        }

                        // Mobile active time while the screen is off
                        idx = 0;
                        for (ConfigRecord record : (ArrayList<ConfigRecord>) PowerConfigManager.records) {
                            if (record.configs.get(screenOffMobileFeature) == null) {
                                idx++;
                                continue;
                            }
                            long checkPeriod = (long) ((AnomalyThreshold) record.configs.get(screenOffMobileFeature)).getPeriodSeconds()
                                    * ((AnomalyThreshold) record.configs.get(screenOffMobileFeature)).getCount() * 60000L;
                            // Once any row in the window shows screen-on time, the flag stops
                            // further bucketing for every record, so only the newest uninterrupted
                            // screen-off run counts.
                            if (!screenOffMobileStopped && originalInterval < checkPeriod) {
                                long mobileActive = appCursor.getLong(mobileActiveColumn);
                                long screenOnTime = appCursor.getLong(screenColumn);
                                int index = (int) (originalInterval
                                        / (((AnomalyThreshold) record.configs.get(screenOffMobileFeature)).getPeriodSeconds() * 60000L));
                                if (screenOnTime == 0L) {
                                    ((long[]) screenOffMobileTimes.get(idx))[index] += mobileActive;
                                } else {
                                    screenOffMobileStopped = true;
                                }
                                nextCheck++;
                            }
                            idx++;
                        }

                        // Excessive wakelock while the screen is off
                        idx = 0;
                        for (ConfigRecord record : (ArrayList<ConfigRecord>) PowerConfigManager.records) {
                            if (record.configs.get(wakelockFeature) == null) {
                                idx++;
                                continue;
                            }
                            if (originalInterval < (long) ((AnomalyThreshold) record.configs.get(wakelockFeature)).getPeriodSeconds()
                                    * ((AnomalyThreshold) record.configs.get(wakelockFeature)).getCount() * 60000L) {
                                long wakeTime = appCursor.getLong(wakeTimeColumn);
                                long screenTime = appCursor.getLong(screenColumn);
                                long appMobileActive = appCursor.getLong(mobileActiveColumn);
                                long wifiPackets = appCursor.getLong(wifiPacketsColumn);
                                long audioTime = appCursor.getLong(audioTimeColumn);
                                long locationTime = appCursor.getLong(gpsTimeColumn);
                                // Wake time counts only when the row shows no screen, mobile,
                                // Wi-Fi, audio or GPS activity, so wake time that comes with other
                                // work is left out.
                                if (screenTime == 0L && appMobileActive == 0L && wifiPackets == 0L
                                        && audioTime == 0L && locationTime == 0L) {
                                    int index = (int) (originalInterval
                                            / (((AnomalyThreshold) record.configs.get(wakelockFeature)).getPeriodSeconds() * 60000L));
                                    ((long[]) wakeTimes.get(idx))[index] += wakeTime;
                                }
                                nextCheck++;
                            }
                            idx++;
                        }

                        // Network wakeups while the screen is off
                        idx = 0;
                        for (ConfigRecord record : (ArrayList<ConfigRecord>) PowerConfigManager.records) {
                            if (record.configs.get(wakeupFeature) == null) {
                                idx++;
                                continue;
                            }
                            long checkPeriod = (long) ((AnomalyThreshold) record.configs.get(wakeupFeature)).getPeriodSeconds()
                                    * ((AnomalyThreshold) record.configs.get(wakeupFeature)).getCount() * 60000L;
                            // The stop flag works as in the screen-off mobile check. Qualifying
                            // rows need bit 2 clear and no Wi-Fi packets; their mobile-active
                            // time, mobile packets and audio time go into shared totals, added
                            // once for every record whose window covers the row.
                            if (!wakeupStopped && originalInterval < checkPeriod) {
                                int appState = appCursor.getInt(stateColumn);
                                long networkWakeupTime = appCursor.getLong(networkWakeupColumn);
                                long screenTime = appCursor.getLong(screenColumn);
                                long mobileActive = appCursor.getLong(mobileActiveColumn);
                                long mobilePkt = appCursor.getLong(mobilePacketsColumn);
                                long wifiPkt = appCursor.getLong(wifiPacketsColumn);
                                long audioTime = appCursor.getLong(audioTimeColumn);
                                int index = (int) (originalInterval
                                        / (((AnomalyThreshold) record.configs.get(wakeupFeature)).getPeriodSeconds() * 60000L));
                                if (screenTime == 0L) {
                                    if (!isBackgroundState(appState) && wifiPkt == 0L) {
                                        ((long[]) networkWakeups.get(idx))[index] += networkWakeupTime;
                                        wakeupMobileActive += mobileActive;
                                        wakeupMobilePackets += mobilePkt;
                                        wakeupAudioTime += audioTime;
                                    }
                                } else {
                                    wakeupStopped = true;
                                }
                                nextCheck++;
                            }
                            idx++;
                        }

                        // Excessive kill count
                        idx = 0;
                        // Kill counts are bucketed like camera time, from rows with bit 2 clear.
                        for (ConfigRecord record : (ArrayList<ConfigRecord>) PowerConfigManager.records) {
                            if (record.configs.get(killFeature) == null) {
                                idx++;
                            } else {
                                if (originalInterval < (long) ((AnomalyThreshold) record.configs.get(killFeature)).getPeriodSeconds()
                                        * ((AnomalyThreshold) record.configs.get(killFeature)).getCount() * 60000L) {
                                    int appState = appCursor.getInt(stateColumn);
                                    long killCount = appCursor.getLong(killColumn);
                                    int index = (int) (originalInterval
                                            / (((AnomalyThreshold) record.configs.get(killFeature)).getPeriodSeconds() * 60000L));
                                    if (!isBackgroundAppState(appState)) {
                                        ((long[]) killCounts.get(idx))[index] += killCount;
                                    }
                                    nextCheck++;
                                }
                                idx++;
                            }
                        }
                    }

                    // A row inside no window means every older row is outside too, since rows are
                    // walked newest first, so the walk ends.
                    if (nextCheck == 0) {
                        break;
                    }
                    appCursor.moveToPrevious();
                }

                // Only apps above minAppPower enter packageMap; their drain is derived from the
                // device power and the snapshot's getUid value.
                if (power > minAppPower) {
                    UidPowerInfo abuseUidInfo = new UidPowerInfo(uid);
                    abuseUidInfo.setPower(power);
                    abuseUidInfo.updateBatteryDrain(PowerSnapshot.getPower(powerSnapshot),
                            PowerSnapshot.getUid(powerSnapshot));
                    packageMap.put(uid, abuseUidInfo);
                }

                if (!FeatureFlags.E3) {
                    // Excessive camera usage
                    int idx = 0;
                    for (ConfigRecord record : (ArrayList<ConfigRecord>) PowerConfigManager.records) {
                        if (cameraTimes.get(idx) == null) {
                            idx++;
                            continue;
                        }
                        int count = 0;
                        long excessiveCameraTime = 0;
                        // A bucket qualifies when it reaches the limit value times 60,000 ms, so
                        // the limit is in minutes, and the anomaly needs all count buckets to
                        // qualify. Example: limit 2 and count 4 with 15-minute periods need at
                        // least 120,000 ms of camera time in each quarter of the hour.
                        for (int j = 0; j < ((AnomalyThreshold) record.configs.get(cameraFeature)).getCount(); j++) {
                            if (((long[]) cameraTimes.get(idx))[j]
                                    >= ((AnomalyThreshold) record.configs.get(cameraFeature)).getLimitValue() * 60000L) {
                                count++;
                                excessiveCameraTime += ((long[]) cameraTimes.get(idx))[j];
                            }
                        }
                        if (count >= ((AnomalyThreshold) record.configs.get(cameraFeature)).getCount()) {
                            // Without a resolvable package name nothing is stored for this config.
                            String packageName = ProcessManager.resolvePackageName(sContext, uid);
                            if (packageName != null) {
                                RensarixLog.logDebugTagged("PowerAnomaly:BatteryStatsDBManager", "[Config " + idx
                                        + "] excessive camera count " + count + " from " + packageName);
                                PowerStatsRecord powerStatsRecord;
                                // An existing counter entry for the uid is reused, so fields not
                                // set below keep their values.
                                if (record.counters.get(cameraFeature) != null) {
                                    powerStatsRecord = (PowerStatsRecord) ((HashMap) record.counters.get(cameraFeature)).get(uid);
                                } else {
                                    powerStatsRecord = null;
                                }
                                if (powerStatsRecord == null) {
                                    powerStatsRecord = new PowerStatsRecord();
                                }
                                // Field use as written here: totalTime takes the check time, count
                                // the uid, type the package name, wakeTime the summed qualifying
                                // usage, and cpuTime the covered span of period times 60,000 times
                                // the number of qualifying buckets.
                                powerStatsRecord.totalTime = time;
                                powerStatsRecord.count = uid;
                                powerStatsRecord.type = packageName;
                                powerStatsRecord.wakeTime = excessiveCameraTime;
                                powerStatsRecord.cpuTime = ((AnomalyThreshold) record.configs.get(cameraFeature)).getPeriodSeconds()
                                        * 60000L * count;
                                ((HashMap) record.counters.get(cameraFeature)).put(uid, powerStatsRecord);
                            }
                        }
                        idx++;
                    }

                    // Excessive mobile active time
                    idx = 0;
                    for (ConfigRecord record : (ArrayList<ConfigRecord>) PowerConfigManager.records) {
                        if (mobileActiveTimes.get(idx) == null) {
                            idx++;
                            continue;
                        }
                        // Evaluated exactly like camera usage, on mobile-active time with the
                        // limit in minutes.
                        int count = 0;
                        long mobileActive = 0;
                        for (int j = 0; j < ((AnomalyThreshold) record.configs.get(mobileFeature)).getCount(); j++) {
                            if (((long[]) mobileActiveTimes.get(idx))[j]
                                    >= ((AnomalyThreshold) record.configs.get(mobileFeature)).getLimitValue() * 60000L) {
                                count++;
                                mobileActive += ((long[]) mobileActiveTimes.get(idx))[j];
                            }
                        }
                        if (count >= ((AnomalyThreshold) record.configs.get(mobileFeature)).getCount()) {
                            String packageName = ProcessManager.resolvePackageName(sContext, uid);
                            if (packageName != null) {
                                RensarixLog.logDebugTagged("PowerAnomaly:BatteryStatsDBManager", "[Config " + idx
                                        + "] excessive mobile active count " + count + " from " + packageName);
                                PowerStatsRecord powerStatsRecord;
                                if (record.counters.get(mobileFeature) != null) {
                                    powerStatsRecord = (PowerStatsRecord) ((HashMap) record.counters.get(mobileFeature)).get(uid);
                                } else {
                                    powerStatsRecord = null;
                                }
                                if (powerStatsRecord == null) {
                                    powerStatsRecord = new PowerStatsRecord();
                                }
                                powerStatsRecord.totalTime = time;
                                powerStatsRecord.count = uid;
                                powerStatsRecord.type = packageName;
                                powerStatsRecord.wakeTime = mobileActive;
                                powerStatsRecord.cpuTime = ((AnomalyThreshold) record.configs.get(mobileFeature)).getPeriodSeconds()
                                        * 60000L * count;
                                ((HashMap) record.counters.get(mobileFeature)).put(uid, powerStatsRecord);
                            }
                        }
                        idx++;
                    }

                    // Excessive kill count
                    idx = 0;
                    for (ConfigRecord record : (ArrayList<ConfigRecord>) PowerConfigManager.records) {
                        if (killCounts.get(idx) == null) {
                            idx++;
                            continue;
                        }
                        int count = 0;
                        long killCount = 0;
                        // Kill limits are compared as raw counts, not multiplied by 60,000.
                        for (int j = 0; j < ((AnomalyThreshold) record.configs.get(killFeature)).getCount(); j++) {
                            if (((long[]) killCounts.get(idx))[j]
                                    >= ((AnomalyThreshold) record.configs.get(killFeature)).getLimitValue()) {
                                count++;
                                killCount += ((long[]) killCounts.get(idx))[j];
                            }
                        }
                        long feaureCheckTime = (long) ((AnomalyThreshold) record.configs.get(killFeature)).getPeriodSeconds()
                                * ((AnomalyThreshold) record.configs.get(killFeature)).getCount() * 60000L;
                        int killCountTh = ((AnomalyThreshold) record.configs.get(killFeature)).getCount();
                        // Besides all buckets qualifying, the uid must have no entry yet, or an
                        // entry whose charging flag is false, or one whose screenTime lies more
                        // than the window length before `time`. dumpAnomalyApps prints charging
                        // entries with screenTime as their notified time, so a recently notified
                        // uid is not refreshed within the window.
                        if (count >= killCountTh && (!((HashMap) record.counters.get(killFeature)).containsKey(uid)
                                || (!((PowerStatsRecord) ((HashMap) record.counters.get(killFeature)).get(uid)).charging
                                || time - ((PowerStatsRecord) ((HashMap) record.counters.get(killFeature)).get(uid)).screenTime
                                        > feaureCheckTime))) {
                            String packageName = ProcessManager.resolvePackageName(sContext, uid);
                            if (packageName != null) {
                                RensarixLog.logDebugTagged("PowerAnomaly:BatteryStatsDBManager", "[Config " + idx
                                        + "] excessive kill count " + count + " from " + packageName);
                                PowerStatsRecord powerStatsRecord;
                                if (record.counters.get(killFeature) != null) {
                                    powerStatsRecord = (PowerStatsRecord) ((HashMap) record.counters.get(killFeature)).get(uid);
                                } else {
                                    powerStatsRecord = null;
                                }
                                if (powerStatsRecord == null) {
                                    powerStatsRecord = new PowerStatsRecord();
                                }
                                powerStatsRecord.totalTime = time;
                                powerStatsRecord.count = uid;
                                powerStatsRecord.type = packageName;
                                powerStatsRecord.wakeTime = killCount;
                                powerStatsRecord.cpuTime = ((AnomalyThreshold) record.configs.get(killFeature)).getPeriodSeconds()
                                        * 60000L * count;
                                ((HashMap) record.counters.get(killFeature)).put(uid, powerStatsRecord);
                            }
                        }
                        idx++;
                    }

                    // The buckets for this check are always filled above; only their evaluation
                    // depends on the experimental flag.
                    if (!FeatureFlags.isExperimentalCheckDisabled()) {
                        // Mobile active time while the screen is off
                        idx = 0;
                        for (ConfigRecord record : (ArrayList<ConfigRecord>) PowerConfigManager.records) {
                            if (screenOffMobileTimes.get(idx) == null) {
                                idx++;
                                continue;
                            }
                            int count = 0;
                            long mobileTime = 0;
                            // Evaluated like camera usage over screen-off mobile-active time,
                            // limit in minutes.
                            for (int j = 0; j < ((AnomalyThreshold) record.configs.get(screenOffMobileFeature)).getCount(); j++) {
                                if (((long[]) screenOffMobileTimes.get(idx))[j]
                                        >= ((AnomalyThreshold) record.configs.get(screenOffMobileFeature)).getLimitValue() * 60000L) {
                                    count++;
                                    mobileTime += ((long[]) screenOffMobileTimes.get(idx))[j];
                                }
                            }
                            if (count >= ((AnomalyThreshold) record.configs.get(screenOffMobileFeature)).getCount()) {
                                String packageName = ProcessManager.resolvePackageName(sContext, uid);
                                if (packageName != null) {
                                    RensarixLog.logDebugTagged("PowerAnomaly:BatteryStatsDBManager", "[Config " + idx
                                            + "] FG excessive mobile active count " + count + " from " + packageName);
                                    PowerStatsRecord powerStatsRecord;
                                    if (record.counters.get(screenOffMobileFeature) != null) {
                                        powerStatsRecord = (PowerStatsRecord) ((HashMap) record.counters.get(screenOffMobileFeature)).get(uid);
                                    } else {
                                        powerStatsRecord = null;
                                    }
                                    if (powerStatsRecord == null) {
                                        powerStatsRecord = new PowerStatsRecord();
                                    }
                                    powerStatsRecord.totalTime = time;
                                    powerStatsRecord.count = uid;
                                    powerStatsRecord.type = packageName;
                                    powerStatsRecord.wakeTime = mobileTime;
                                    powerStatsRecord.cpuTime = ((AnomalyThreshold) record.configs.get(screenOffMobileFeature)).getPeriodSeconds()
                                            * 60000L * count;
                                    ((HashMap) record.counters.get(screenOffMobileFeature)).put(uid, powerStatsRecord);
                                }
                            }
                            idx++;
                        }
                    }

                    // Excessive wakelock while the screen is off
                    idx = 0;
                    for (ConfigRecord record : (ArrayList<ConfigRecord>) PowerConfigManager.records) {
                        if (wakeTimes.get(idx) == null) {
                            idx++;
                            continue;
                        }
                        int count = 0;
                        long wakeTime = 0;
                        // Evaluated like camera usage over idle wake time, with the limit in
                        // minutes.
                        for (int j = 0; j < ((AnomalyThreshold) record.configs.get(wakelockFeature)).getCount(); j++) {
                            if (((long[]) wakeTimes.get(idx))[j]
                                    >= ((AnomalyThreshold) record.configs.get(wakelockFeature)).getLimitValue() * 60000L) {
                                count++;
                                wakeTime += ((long[]) wakeTimes.get(idx))[j];
                            }
                        }
                        if (count >= ((AnomalyThreshold) record.configs.get(wakelockFeature)).getCount()) {
                            String packageName = ProcessManager.resolvePackageName(sContext, uid);
                            if (packageName != null) {
                                RensarixLog.logDebugTagged("PowerAnomaly:BatteryStatsDBManager", "[Config " + idx
                                        + "] excessive wakelock count " + count + " from " + packageName);
                                PowerStatsRecord powerStatsRecord;
                                if (record.counters.get(wakelockFeature) != null) {
                                    powerStatsRecord = (PowerStatsRecord) ((HashMap) record.counters.get(wakelockFeature)).get(uid);
                                } else {
                                    powerStatsRecord = null;
                                }
                                if (powerStatsRecord == null) {
                                    powerStatsRecord = new PowerStatsRecord();
                                }
                                powerStatsRecord.totalTime = time;
                                powerStatsRecord.count = uid;
                                powerStatsRecord.type = packageName;
                                powerStatsRecord.wakeTime = wakeTime;
                                powerStatsRecord.cpuTime = ((AnomalyThreshold) record.configs.get(wakelockFeature)).getPeriodSeconds()
                                        * 60000L * count;
                                ((HashMap) record.counters.get(wakelockFeature)).put(uid, powerStatsRecord);
                            }
                        }
                        idx++;
                    }

                    // Network wakeups while the screen is off
                    idx = 0;
                    for (ConfigRecord record : (ArrayList<ConfigRecord>) PowerConfigManager.records) {
                        if (networkWakeups.get(idx) == null) {
                            idx++;
                            continue;
                        }
                        int count = 0;
                        long networkWakeupCount = 0;
                        // Network wakeup limits are compared as raw values, not multiplied by
                        // 60,000.
                        for (int j = 0; j < ((AnomalyThreshold) record.configs.get(wakeupFeature)).getCount(); j++) {
                            if (((long[]) networkWakeups.get(idx))[j]
                                    >= ((AnomalyThreshold) record.configs.get(wakeupFeature)).getLimitValue()) {
                                count++;
                                networkWakeupCount += ((long[]) networkWakeups.get(idx))[j];
                            }
                        }
                        // Besides all buckets qualifying, the shared totals must reach the extra
                        // limit in minutes of mobile-active time and the extra period as a packet
                        // count, with no audio time, and no screen-on row may have been met in any
                        // window. Example: an extra limit of 5 needs at least 300,000 ms of
                        // mobile-active time.
                        if (count >= ((AnomalyThreshold) record.configs.get(wakeupFeature)).getCount()
                                && (wakeupMobileActive >= ((AnomalyThreshold) record.configs.get(wakeupFeature)).getExtraLimit() * 60000L
                                && (wakeupMobilePackets >= ((AnomalyThreshold) record.configs.get(wakeupFeature)).getExtraPeriod()
                                && wakeupAudioTime == 0L && !wakeupStopped))) {
                            String packageName = ProcessManager.resolvePackageName(sContext, uid);
                            if (packageName != null) {
                                RensarixLog.logDebugTagged("PowerAnomaly:BatteryStatsDBManager",
                                        "[Config " + idx + "] excessive network wakeup count " +
                                                count + " from " + packageName);
                                PowerStatsRecord powerStatsRecord;
                                if (record.counters.get(wakeupFeature) != null) {
                                    powerStatsRecord = (PowerStatsRecord) ((HashMap) record.counters.get(wakeupFeature)).get(uid);
                                } else {
                                    powerStatsRecord = null;
                                }
                                if (powerStatsRecord == null) {
                                    powerStatsRecord = new PowerStatsRecord();
                                }
                                powerStatsRecord.totalTime = time;
                                powerStatsRecord.count = uid;
                                powerStatsRecord.type = packageName;
                                powerStatsRecord.wakeTime = networkWakeupCount;
                                powerStatsRecord.cpuTime = ((AnomalyThreshold) record.configs.get(wakeupFeature)).getPeriodSeconds()
                                        * 60000L * count;
                                ((HashMap) record.counters.get(wakeupFeature)).put(uid, powerStatsRecord);
                            }
                        }
                        idx++;
                    }
                }
                appCursor.close();
                cursor.moveToNext();
            } catch (Exception e) {
                // Any failure for one app aborts the whole run: both cursors are closed and null
                // is returned.
                e.printStackTrace();
                if (appCursor != null) {
                    appCursor.close();
                }
                cursor.close();
                return null;
            }
        }

        // Reached only after every listed app table was processed without an exception.
        cursor.close();

        return powerSnapshot;
    }

    /**
     * Logs the check time and returns checkBatteryThreshold's result, or false when it throws.
     */
    public boolean checkForPowerThreshold(long time) {
        boolean isOverThreshold = false;
        RensarixLog.logDebugTagged("PowerAnomaly:BatteryStatsDBManager", "checkForPowerThreshold called : " + new Timestamp(time));
        try {
            isOverThreshold = checkBatteryThreshold(time);
        } catch (Exception e) {
            RensarixLog.logDebugTagged("PowerAnomaly:BatteryStatsDBManager", "checkForPowerThreshold Exception :" + e.getMessage());
        }
        RensarixLog.logDebugTagged("PowerAnomaly:BatteryStatsDBManager", "checkForPowerThreshold finished");
        return isOverThreshold;
    }

    /**
     * Reports apps whose battery drain, scaled to one hour, exceeds 1%. It runs only when
     * PowerGatherer.charging is true and pluggedType is at least 1, and needs more than ten
     * minutes of on-battery time in the snapshot. A true result means a uid was newly reported or
     * the usage map already held entries; in that case every usage-map uid is stamped with `time`
     * in the summary map.
     */
    boolean checkBatteryThreshold(long time) {
        double threshold = 1.0;
        boolean isOverThreshold = false;
        String errorString = "";
        ArrayMap packageMap = StatsCache.getPackageMap();
        HashMap summaryMap = StatsCache.getUsageMap();
        if (!PowerGatherer.charging || PowerGatherer.pluggedType < 1) {
            errorString = "checkForPowerThreshold:: SKIP checking...";
        } else {
            // Pruned before calculateAppPower, because that method reads summary stamps to shift
            // each app's power window.
            removeExpiredNotifyTimes(time);
            PowerSnapshot powerSnapshot = calculateAppPower(time);
            if (powerSnapshot == null) {
                return false;
            }
            // 600 * 1000 = 600,000 ms; the snapshot must cover more than ten minutes.
            if (PowerSnapshot.getStartTime(powerSnapshot) <= 600 * 1000) {
                errorString = "checkForPowerThreshold:: battery time is not enough...";
            } else {
                HashMap tempMap = new HashMap();
                // Starts true when reports are already waiting in the usage map, so their stamps
                // are refreshed even if no new uid crosses the threshold.
                boolean isSummary = !summaryMap.isEmpty();
                long startTime = PowerSnapshot.getStartTime(powerSnapshot) / 1000;
                int batteryLevel = PowerSnapshot.getUid(powerSnapshot);

                for (int i = 0; i < packageMap.size(); i++) {
                    UidPowerInfo uidInfo = (UidPowerInfo) packageMap.valueAt(i);
                    // Both the raw drain and the drain scaled over startTime seconds must exceed
                    // 1.0 before a report is made.
                    if (uidInfo.getBatteryDrain() > threshold) {
                        double powerPerHour = uidInfo.getScaledBatteryDrain(startTime);

                        if (powerPerHour > threshold) {
                            RensarixLog.logDebugTagged("PowerAnomaly:BatteryStatsDBManager", uidInfo + " avg=" + AnomalyUtils.formatDouble(powerPerHour) + "% for 1h");
                            // Capped at 20. Example: a scaled drain of 35.2 is reported as 20.0,
                            // one of 7.3 as 7.3.
                            double itemPower = Math.min(powerPerHour, 20.0d);
                            isSummary |= reportAbuse(tempMap, "battery", uidInfo.uid, time,
                                    itemPower, uidInfo.getPower(), 3600000L, startTime, batteryLevel);
                        }
                    }
                }

                if (isSummary) {
                    RensarixLog.logDebugTagged("PowerAnomaly:BatteryStatsDBManager", "checkForPowerThreshold - sendBroadcast INTENT");
                    updateAbuseNotifyTime(time);
                    isOverThreshold = true;
                }
                return isOverThreshold;
            }
        }
        RensarixLog.logDebugTagged("PowerAnomaly:BatteryStatsDBManager", errorString);
        return false;
    }

    /**
     * Stamps every uid waiting in the usage map with `time` in the summary map. That stamp
     * suppresses repeat reports for an hour in notifyAbuseIfNew, shifts the power window in
     * calculateAppPower, moves with clock changes and expires after a day. The usage map itself is
     * not emptied here.
     */
    private void updateAbuseNotifyTime(long time) {
        HashMap packageMap = StatsCache.getUsageMap();
        HashMap summaryMap = StatsCache.getSummaryMap();

        if (packageMap == null || packageMap.size() < 1) {
            return;
        }

        Iterator iterator = packageMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            int uid = (Integer) entry.getKey();
            ProcessPowerRecord abuseInfo = (ProcessPowerRecord) entry.getValue();
            summaryMap.put(uid, time);
            RensarixLog.logDebugTagged("PowerAnomaly:BatteryStatsDBManager", "Updated abuse notification time for " +
                abuseInfo.getPackageName() + "(" + uid + ")");
        }
    }

    /**
     * Drops summary stamps a day (86,400,000 ms) or more before `expected`, so those uids can be
     * reported again and their power windows stop being shifted.
     */
    private void removeExpiredNotifyTimes(long expected) {
        HashMap summaryMap = StatsCache.getSummaryMap();
        Iterator iterator = summaryMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            // Example: a stamp at 09:00 on one day expires when `expected` reaches 09:00 the next
            // day.
            boolean isExpired = expected - (Long) entry.getValue() >= 86400000L;
            if (isExpired) {
                iterator.remove();
            }
        }
    }

    /**
     * Resolves the uid's package name and hands it to notifyAbuseIfNew, which ignores uids without
     * a name.
     */
    private boolean reportAbuse(HashMap hashMap, String type, int uid, long time,
            double score, double power, long threshold, long startTime, int batteryLevel) {

        return notifyAbuseIfNew(hashMap, type, uid, ProcessManager.resolvePackageName(sContext, uid),
                time, score, power, threshold, startTime, batteryLevel);
    }

    /**
     * A uid with a package name is always recorded in hashMap; it counts as new only when not
     * stamped within the last hour, and then its usage is collected into the usage map.
     */
    private boolean notifyAbuseIfNew(HashMap hashMap, String type, int uid, String packageName,
            long time, double score, double power, long threshold, long startTime, int batteryLevel) {

        boolean isNewAbuse = false;
        HashMap summaryMap = StatsCache.getSummaryMap();

        if (packageName != null) {
            hashMap.put(uid, new ProcessPowerRecord(type, uid, packageName, score));

            // Example: stamped at 10:00, a check at 10:59 is suppressed, while at exactly 11:00
            // the stamp plus 3,600,000 ms is no longer greater than time, so the uid is new.
            if (summaryMap.containsKey(uid) && ((Long) summaryMap.get(uid)) + 60 * 60 * 1000 > time) {
                RensarixLog.logDebugTagged("PowerAnomaly:BatteryStatsDBManager", "#### : " + summaryMap);
                return false;
            }
            isNewAbuse = true;
            addUnNotifiedAbusiveApp(type, uid, packageName, time, score, power, threshold, startTime,
                    batteryLevel);
        }
        return isNewAbuse;
    }

    /**
     * Upserts each record into the high-CPU table by process name, where a query decides between
     * update and insert. A failure on one entry is printed and the next entry is still processed;
     * the cursor is closed in finally either way.
     */
    private void saveAbuseRecords(long nowTime, HashMap<String, HighCpuProcessRecord> hashMap) {
        for (Map.Entry<String, HighCpuProcessRecord> entry : hashMap.entrySet()) {
            String packageName = entry.getKey();
            HighCpuProcessRecord abuseLog = entry.getValue();
            String type = abuseLog.getActionType();
            double percent = abuseLog.getPercent();
            int pid = abuseLog.getPid();
            int uid = abuseLog.getUid();

            ContentValues values = new ContentValues();
            values.put("time", nowTime);
            values.put("process_name", packageName);
            values.put("percentage", percent);
            values.put("action_type", type);
            values.put("pid", pid);
            values.put("uid", uid);

            Cursor cursorHead = null;
            try {
                cursorHead = sContext.getContentResolver().query(highCpuUri, null, "process_name = ?",
                        new String[]{packageName}, null);
                // A null cursor is treated like no match, so the row is inserted.
                if (cursorHead != null && cursorHead.getCount() != 0) {
                    sContext.getContentResolver().update(highCpuUri, values, "process_name = ?",
                            new String[]{packageName});
                    RensarixLog.logDebugTagged("PowerAnomaly:BatteryStatsDBManager", "Updated abuse of " + packageName + "(uid:"
                            + uid + ") type:" + type);
                } else {
                    sContext.getContentResolver().insert(highCpuUri, values);
                    RensarixLog.logDebugTagged("PowerAnomaly:BatteryStatsDBManager", "Inserted abuse of " + packageName + "(uid:"
                            + uid + ") type:" + type);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursorHead != null) {
                    cursorHead.close();
                }
            }
        }
    }

    /**
     * For every package in the drain map, records nowTime in the app map, which suppresses it in
     * notifyHighCpuProcesses for an hour, and writes notified_time to its high-CPU row. An empty
     * drain map does nothing. Exceptions from the update reach the caller, which prints them.
     */
    private void updateHighCpuNotifyTime(long nowTime) {
        ContentValues values = new ContentValues();
        values.put("notified_time", nowTime);
        HashMap drainMap = StatsCache.getDrainMap();
        HashMap lastAppMap = StatsCache.getAppMap();

        if (drainMap == null || drainMap.size() < 1) {
            return;
        }

        Iterator iterator = drainMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            String packageName = (String) entry.getKey();
            lastAppMap.put(packageName, nowTime);
            sContext.getContentResolver().update(highCpuUri, values, "process_name = ?", new String[]{packageName});
            RensarixLog.logDebugTagged("PowerAnomaly:BatteryStatsDBManager", "Updated high cpu notification time for " + packageName);
        }
    }

    /**
     * Sums an app's usage over rows whose app_time lies within `threshold` ms of nowTime and
     * stores it, with the given score, power, start time and level, as a ProcessPowerRecord in the
     * usage map under the uid. Rows are walked newest first and the walk stops at the first older
     * row; rows with bit 2 set are passed over without stopping it. An empty table stores nothing,
     * while a table holding only old rows stores all-zero sums.
     */
    private void addUnNotifiedAbusiveApp(String type, int uid, String packageName, long nowTime, double score,
            double powerUse, long threshold, long startTime, int batteryLevel) {

        if (uid == -1) {
            return;
        }

        String appUid = String.valueOf(uid);
        Cursor appCursor = null;
        HashMap usageMap = StatsCache.getUsageMap();
        long app_cpu_time = 0, app_wake_time = 0, app_mobile_packets = 0;
        long app_gps_time = 0;
        int app_walarm = 0, app_bt_scan = 0;

        try {
            appCursor = sContext.getContentResolver().query(buildAppUri(appUid), null, null,
                    null, null);

            // The method returns without storing anything; finally still runs but has no cursor to
            // close.
            if (appCursor == null) {
                RensarixLog.logDebugTagged("PowerAnomaly:BatteryStatsDBManager", "addUnNotifiedAbusiveAppList - cursor is null");
                return;
            }
            if (appCursor.moveToLast()) {
                int appStateColumn = appCursor.getColumnIndex("app_state");
                int appStartTimeColumn = appCursor.getColumnIndex("app_time");
                int cpuTimeColumn = appCursor.getColumnIndex("cpu_time");
                int wakeTimeColumn = appCursor.getColumnIndex("wake_time");
                int mobilePacketsColumn = appCursor.getColumnIndex("mobile_packets");
                int wifiPacketsColumn = appCursor.getColumnIndex("wifi_packets");
                int walarmColumn = appCursor.getColumnIndex("walarm");
                int btScanColumn = appCursor.getColumnIndex("bt_scan");
                int gpsTimeColumn = appCursor.getColumnIndex("gps_time");

                while (!appCursor.isBeforeFirst()) {
                    long appStartTime = appCursor.getLong(appStartTimeColumn);
                    int appState = appCursor.getInt(appStateColumn);

                    if ((nowTime - appStartTime) < threshold) {
                        if (!isBackgroundAppState(appState)) {
                            app_cpu_time += appCursor.getLong(cpuTimeColumn);
                            app_wake_time += appCursor.getLong(wakeTimeColumn);
                            // Mobile and Wi-Fi packets are added into one packet total.
                            app_mobile_packets += appCursor.getLong(mobilePacketsColumn) +
                                    appCursor.getLong(wifiPacketsColumn);
                            app_walarm += appCursor.getInt(walarmColumn);
                            app_bt_scan += appCursor.getInt(btScanColumn);
                            app_gps_time += appCursor.getLong(gpsTimeColumn);
                        }
                        appCursor.moveToPrevious();
                    } else {
                        break;
                    }
                }
                // Replaces any earlier pending report for the uid, so the usage map holds at most
                // one record per uid.
                usageMap.put(uid, new ProcessPowerRecord(type, uid, packageName, score, powerUse,
                        app_cpu_time, app_wake_time, app_mobile_packets, app_walarm, app_bt_scan,
                        app_gps_time, startTime, batteryLevel));
            }
        } catch (Exception e) {
            RensarixLog.logDebugTagged("PowerAnomaly:BatteryStatsDBManager", "addUnNotifiedAbusiveAppList Exception :" + e.getMessage());
        } finally {
            if (appCursor != null) {
                appCursor.close();
            }
        }
    }

    /**
     * Deletes every high-CPU row; the app and drain maps that gate notifications are left as they
     * are.
     */
    public void clearHighCpuRecords() {
        try {
            sContext.getContentResolver().delete(highCpuUri, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same provider reset as a large clock jump, and the four StatsCache maps are cleared even
     * when the provider call fails.
     */
    public void resetAllTables() {
        try {
            sContext.getContentResolver().call(upgradeUri, "set_db_upgrade", null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        StatsCache.clearSummaryMap();
        StatsCache.clearUsageMap();
        StatsCache.clearAppMap();
        StatsCache.clearDrainMap();
    }

    /**
     * Drops the uid's app table and forgets its pending report and notification stamp. Only
     * SQLException from the delete is caught; the cache removals run after it.
     */
    public void deleteTableForApp(int uid) {
        HashMap usageMap = StatsCache.getUsageMap();
        HashMap summaryMap = StatsCache.getSummaryMap();

        String appUid = String.valueOf(uid);
        try {
            sContext.getContentResolver().delete(buildAppUri(appUid), null, null);
        } catch (SQLException e) {
            RensarixLog.logDebugTagged("PowerAnomaly:BatteryStatsDBManager", " deleteTableForApp SQLException:" + e.getMessage());
        }

        usageMap.remove(uid);
        summaryMap.remove(uid);
    }

    /**
     * Prints the summary, the device rows, the anomaly apps with their tables, then the high-CPU
     * rows, in that order.
     */
    public void dump(PrintWriter pw) {
        dumpSummary(pw);
        dumpBatteryLevelChanges(pw);
        dumpAnomalyApps(pw);
        dumpHighCpuProcesses(pw);
    }

    /**
     * Prints device rows that ended within 8 hours (28,800,000 ms) of the controller's last update
     * time, oldest first. Discharge values are divided by 10 for display, so 15 prints as 1.5. The
     * header is printed whenever the table has rows, even if all of them are too old.
     */
    public void dumpBatteryLevelChanges(PrintWriter pw) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm:ss.SSS");
        StringBuilder sb = new StringBuilder(128);
        long nowTime = BatteryStatsController.getLastUpdateTime();
        String[] projection = {"start_time", "time",
                "power", "batteryuptime",
                "screen_on_time", "screen_off_time",
                "screen_on_discharge", "screen_off_discharge"};

        Cursor cursor = sContext.getContentResolver().query(batteryStatsUri, projection, null,
                null, null);
        if (cursor.moveToFirst()) {
            int startTimeColumn = cursor.getColumnIndex("start_time");
            int timeColumn = cursor.getColumnIndex("time");
            int powerColumn = cursor.getColumnIndex("power");
            int screenOnTimeColumn = cursor.getColumnIndex("screen_on_time");
            int screenOffTimeColumn = cursor.getColumnIndex("screen_off_time");
            int uptimeColumn = cursor.getColumnIndex("batteryuptime");
            int onDischargeColumn = cursor.getColumnIndex("screen_on_discharge");
            int offDischargeColumn = cursor.getColumnIndex("screen_off_discharge");

            pw.println("Recent Battery Level Changes");
            pw.println(String.format("  %18s | %18s | %15s | %10s | %12s | %13s | %13s | %13s | %13s",
                    "Start Time", "End Time", "Duration", "Power",
                    "BatteryDelta", "OnBatteryTime", "BatteryUptime",
                    "On Discharge", "Off Discharge"));

            while (!cursor.isAfterLast()) {
                long startTime = cursor.getLong(startTimeColumn);
                long endTime = cursor.getLong(timeColumn);
                if ((nowTime - endTime) >= 28800000L) {
                    cursor.moveToNext();
                    continue;
                }
                double power = cursor.getDouble(powerColumn);
                // BatteryDelta adds screen-on and screen-off discharge, and OnBatteryTime adds
                // screen-on and screen-off time.
                int batteryDelta = cursor.getInt(onDischargeColumn) + cursor.getInt(offDischargeColumn);
                long onBatteryTime = cursor.getLong(screenOnTimeColumn) + cursor.getLong(screenOffTimeColumn);
                long uptime = cursor.getInt(uptimeColumn);
                int onBatteryDischarge = cursor.getInt(onDischargeColumn);
                int offBatteryDischarge = cursor.getInt(offDischargeColumn);

                String startTimeStr = sdf.format(startTime);
                String endTimeStr = sdf.format(endTime);
                sb.setLength(0);
                AnomalyUtils.appendDurationMs(sb, endTime - startTime);
                String timeDiffStr = sb.toString();
                sb.setLength(0);
                AnomalyUtils.appendDurationMs(sb, onBatteryTime);
                String onBatteryTimeStr = sb.toString();
                sb.setLength(0);
                AnomalyUtils.appendDurationMs(sb, uptime);
                String uptimeStr = sb.toString();

                pw.println(String.format("  %18s | %18s | %15s | %10s | %12s | %13s | %13s | %13s | %13s",
                        startTimeStr, endTimeStr,
                        timeDiffStr, AnomalyUtils.formatDouble(power),
                        batteryDelta / 10.0, onBatteryTimeStr,
                        uptimeStr, onBatteryDischarge / 10.0,
                        offBatteryDischarge / 10.0));
                cursor.moveToNext();
            }
        }
        cursor.close();
        pw.println();
    }

    /**
     * Gathers the counter records of five anomaly features across all config records, labelling
     * each record with a display name, then prints those whose charging flag is set, with
     * screenTime as the notified time. Printed entries pass their user id and package name on to
     * dumpAppTables; unprinted slots keep 0 and null. With no records uids stays null, so no app
     * tables are printed.
     */
    public void dumpAnomalyApps(PrintWriter pw) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        StringBuilder sb = new StringBuilder(128);
        int uids[] = null;
        String[] pkgNames = {};
        PowerStatsRecord powerStatsRecord;

        ArrayList<PowerStatsRecord> powerStatsRecordArrayList = new ArrayList<PowerStatsRecord>();
        String feature = Controllers.AnomalyType.EXCESSIVE_MOBILE_NETWORK_IN_BACKGROUND.feature;
        for (ConfigRecord record : (ArrayList<ConfigRecord>) PowerConfigManager.records) {
            if (record.counters.get(feature) == null) continue;
            Iterator iterator = ((HashMap) record.counters.get(feature)).entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                powerStatsRecord = (PowerStatsRecord) entry.getValue();
                // The label is written on the record object held in the counters map, so it stays
                // set after the dump.
                powerStatsRecord.name = "MobileActive";
                powerStatsRecordArrayList.add(powerStatsRecord);
            }
        }

        feature = Controllers.AnomalyType.EXCESSIVE_CPU_KILL.feature;
        for (ConfigRecord record : (ArrayList<ConfigRecord>) PowerConfigManager.records) {
            if (record.counters.get(feature) == null) continue;
            Iterator iterator = ((HashMap) record.counters.get(feature)).entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                powerStatsRecord = (PowerStatsRecord) entry.getValue();
                powerStatsRecord.name = "ExcessiveKill";
                powerStatsRecordArrayList.add(powerStatsRecord);
            }
        }

        feature = Controllers.AnomalyType.EXCESSIVE_CAMERA_USAGE_IN_BACKGROUND.feature;
        for (ConfigRecord record : (ArrayList<ConfigRecord>) PowerConfigManager.records) {
            if (record.counters.get(feature) == null) continue;
            Iterator iterator = ((HashMap) record.counters.get(feature)).entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                powerStatsRecord = (PowerStatsRecord) entry.getValue();
                powerStatsRecord.name = "CameraUsage";
                powerStatsRecordArrayList.add(powerStatsRecord);
            }
        }

        feature = Controllers.AnomalyType.EXCESSIVE_WAKELOCK_SUM_SCREEN_OFF.feature;
        for (ConfigRecord record : (ArrayList<ConfigRecord>) PowerConfigManager.records) {
            if (record.counters.get(feature) == null) continue;
            Iterator iterator = ((HashMap) record.counters.get(feature)).entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                powerStatsRecord = (PowerStatsRecord) entry.getValue();
                powerStatsRecord.name = "ScreenOffWakelock";
                powerStatsRecordArrayList.add(powerStatsRecord);
            }
        }

        feature = Controllers.AnomalyType.EXCESSIVE_MOBILE_WAKEUP_IN_BACKGROUND.feature;
        for (ConfigRecord record : (ArrayList<ConfigRecord>) PowerConfigManager.records) {
            if (record.counters.get(feature) == null) continue;
            Iterator iterator = ((HashMap) record.counters.get(feature)).entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                powerStatsRecord = (PowerStatsRecord) entry.getValue();
                powerStatsRecord.name = "ScreenOffNetworkWakeup";
                powerStatsRecordArrayList.add(powerStatsRecord);
            }
        }

        if (powerStatsRecordArrayList.size() != 0) {
            pw.println("Anomaly app list:");
            pkgNames = new String[powerStatsRecordArrayList.size()];
            uids = new int[powerStatsRecordArrayList.size()];
            for (int i = 0; i < powerStatsRecordArrayList.size(); i++) {
                powerStatsRecord = powerStatsRecordArrayList.get(i);
                if (powerStatsRecord.charging) {
                    sb.setLength(0);
                    sb.append(" Type: ");
                    sb.append(powerStatsRecord.name);
                    sb.append(" Package name: ");
                    sb.append(powerStatsRecord.type);
                    // The user id is derived from the uid held in the record's count field.
                    int userid = UserHandle.getUserId(powerStatsRecord.count);
                    sb.append("(" + userid + ")");
                    sb.append(" Uid:" + powerStatsRecord.count);
                    sb.append(" NotifiedTime:");
                    sb.append(sdf.format(powerStatsRecord.screenTime));
                    pw.println(sb.toString());
                    uids[i] = userid;
                    pkgNames[i] = powerStatsRecord.type;
                }
            }
        }
        pw.println();
        dumpAppTables(pw, uids, pkgNames);
    }

    /**
     * For each package, resolves its uid under the paired user id and prints that app's rows
     * oldest first. Nothing is printed when the arrays are null or differ in length; a package
     * whose uid cannot be resolved is only logged.
     */
    public void dumpAppTables(PrintWriter pw, int[] uids, String[] pkgNames) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm:ss");
        int idx = 0;
        if (uids != null && pkgNames != null && uids.length == pkgNames.length) {
            for (String pkgName : pkgNames) {
                int userId = uids[idx++];
                int uid = CarrierFeatures.getUidForPackage(sContext, userId, pkgName);
                if (uid == -1) {
                    RensarixLog.logDebugTagged("PowerAnomaly:BatteryStatsDBManager", "cannot get uid from this pkgname " + pkgName);
                } else {
                    String appUid = String.valueOf(uid);
                    Cursor appCursor = sContext.getContentResolver().query(buildAppUri(appUid), null, null,
                            null, null);

                    if (appCursor.moveToFirst()) {
                        int stateColumn = appCursor.getColumnIndex("app_state");
                        int startTimeColumn = appCursor.getColumnIndex("app_start_time");
                        int appTimeColumn = appCursor.getColumnIndex("app_time");
                        int powerColumn = appCursor.getColumnIndex("app_power");
                        int cpuTimeColumn = appCursor.getColumnIndex("cpu_time");
                        int wakeTimeColumn = appCursor.getColumnIndex("wake_time");
                        int mobileActiveColumn = appCursor.getColumnIndex("mobile_active");
                        int mobilePacketsColumn = appCursor.getColumnIndex("mobile_packets");
                        int wifiPacketsColumn = appCursor.getColumnIndex("wifi_packets");
                        int wakeupAlarmColumn = appCursor.getColumnIndex("walarm");
                        int btScanColumn = appCursor.getColumnIndex("bt_scan");
                        int gpsTimeColumn = appCursor.getColumnIndex("gps_time");
                        int cameraRuntColumn = appCursor.getColumnIndex("camera_time");
                        int killCountColumn = appCursor.getColumnIndex("kill_count");
                        int audioTimeColumn = appCursor.getColumnIndex("audio_time");

                        pw.println(pkgName + "(" + appUid + ") table: ");
                        pw.println(String.format("  %2s | %14s | %14s | %10s | %13s | %13s | %13s | %13s | %10s | " +
                                "%10s | %9s | %9s | %9s | %7s | %14s",
                                "PS", "Start Time", "End Time", "Power", "CPU Time",
                                "WakeLock Time", "Mobile Active", "Mobile Packet", "Wi-fi",
                                "Wake Alarm", "BT Scan", "GPS Time", "Camera",
                                "ExceCPU", "Audio Time"));

                        while (!appCursor.isAfterLast()) {

                            double power = appCursor.getDouble(powerColumn);
                            int appState = appCursor.getInt(stateColumn);
                            long startTime = appCursor.getLong(startTimeColumn);
                            long endTime = appCursor.getLong(appTimeColumn);
                            String startTimeStr = sdf.format(startTime);
                            String endTimeStr = sdf.format(endTime);
                            long cpuTime = appCursor.getLong(cpuTimeColumn);
                            long wakeTime = appCursor.getLong(wakeTimeColumn);
                            long mobileActive = appCursor.getLong(mobileActiveColumn);
                            long mobilePackets = appCursor.getLong(mobilePacketsColumn);
                            long wifiPackets = appCursor.getLong(wifiPacketsColumn);
                            int btScan = appCursor.getInt(btScanColumn);
                            int walarm = appCursor.getInt(wakeupAlarmColumn);
                            long gpsTime = appCursor.getLong(gpsTimeColumn);
                            long cameraRuntime = appCursor.getLong(cameraRuntColumn);
                            long killCount = appCursor.getLong(killCountColumn);
                            long audioTime = appCursor.getLong(audioTimeColumn);

                            // The PS column shows "F" when bit 2 of app_state is set and "B"
                            // otherwise.
                            pw.println(String.format("  %2s | %14s | %14s | %10s | %13s | %13s | %13s | %13s | %10s |" +
                                    " %10s | %9s | %9s | %9s | %7s | %14s",
                                    (isBackgroundState(appState) ? "F" : "B"), startTimeStr, endTimeStr,
                                    AnomalyUtils.formatDouble(power), cpuTime,
                                    wakeTime, mobileActive, mobilePackets, wifiPackets, walarm, btScan,
                                    gpsTime, cameraRuntime, killCount, audioTime));
                            appCursor.moveToNext();
                        }
                    }
                    appCursor.close();
                    pw.println();
                }
            }
        }
    }

    /**
     * Prints every high-CPU row with uid, pid, percentage, detection time and notification time;
     * an empty table prints only a blank line.
     */
    public void dumpHighCpuProcesses(PrintWriter pw) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

        Cursor cursor = sContext.getContentResolver().query(highCpuUri, null, null, null, null);
        StringBuilder sb = new StringBuilder(128);
        if (cursor.moveToFirst()) {
            int timeColumn = cursor.getColumnIndex("time");
            int procNameColumn = cursor.getColumnIndex("process_name");
            int percentColumn = cursor.getColumnIndex("percentage");
            int notifiedColumn = cursor.getColumnIndex("notified_time");
            int uidColumn = cursor.getColumnIndex("uid");
            int pidColumn = cursor.getColumnIndex("pid");

            pw.println("high cpu process list:");
            while (!cursor.isAfterLast()) {
                sb.setLength(0);
                sb.append(" process name: ");
                sb.append(cursor.getString(procNameColumn));
                sb.append("(" + cursor.getInt(uidColumn) + "/" + cursor.getInt(pidColumn) + ")");
                sb.append(" consumed ");
                sb.append(AnomalyUtils.formatDouble(cursor.getDouble(percentColumn)));
                sb.append(" was found abusive at: ");
                sb.append(sdf.format(cursor.getLong(timeColumn)));
                sb.append(" and last notified at: ");
                sb.append(sdf.format(cursor.getLong(notifiedColumn)));
                pw.println(sb.toString());
                cursor.moveToNext();
            }
        }
        cursor.close();
        pw.println();
    }

    /**
     * Sums each stored app's rows whose app_time is less than `period` before startTime, returning
     * one SemUidPowerInfo per app whose summed power exceeds the cut-off. Condition 0 sums every
     * row; a condition with bit 2 sums only rows whose state has bit 2 clear; any other condition
     * sums nothing. An error ends the scan and returns what was collected so far.
     */
    private ArrayList collectAppPowerInfo(long startTime, int condition, long period) {
        ArrayList result = new ArrayList();
        Cursor tableListCursor = null;
        Cursor appCursor = null;
        // Cut-off of 1.0, lowered to 0.01 in debugMode.
        double minPowerThreshold = debugMode ? 0.01 : 1.0;
        boolean background = (condition & 2) != 0;

        try {
            tableListCursor = sContext.getContentResolver().query(tableListUri, null, null, null, null);

            if (tableListCursor != null) {
                if (tableListCursor.moveToFirst()) {
                    while (!tableListCursor.isAfterLast()) {
                        String appUid = tableListCursor.getString(tableListCursor.getColumnIndex("uid"));

                        appCursor = sContext.getContentResolver().query(buildAppUri(appUid),
                                new String[]{
                                        "app_state",
                                        "app_time",
                                        "app_power",
                                        "cpu_time",
                                        "wake_time",
                                        "mobile_active",
                                        "mobile_packets",
                                        "wifi_packets",
                                        "walarm",
                                        "bt_scan",
                                        "gps_time",
                                        "camera_time",
                                        "kill_count",
                                        "audio_time"
                                },
                                null, null, null);

                        // An empty app table fails moveToLast and contributes nothing.
                        if (appCursor != null && appCursor.moveToLast()) {
                            int stateColumn = appCursor.getColumnIndex("app_state");
                            int timeColumn = appCursor.getColumnIndex("app_time");
                            int powerColumn = appCursor.getColumnIndex("app_power");
                            int cpuTimeColumn = appCursor.getColumnIndex("cpu_time");
                            int wakeTimeColumn = appCursor.getColumnIndex("wake_time");
                            int mobileActiveColumn = appCursor.getColumnIndex("mobile_active");
                            int mobilePacketsColumn = appCursor.getColumnIndex("mobile_packets");
                            int wifiPacketsColumn = appCursor.getColumnIndex("wifi_packets");
                            int wakeupAlarmColumn = appCursor.getColumnIndex("walarm");
                            int btScanColumn = appCursor.getColumnIndex("bt_scan");
                            int gpsTimeColumn = appCursor.getColumnIndex("gps_time");
                            int cameraRuntimeColumn = appCursor.getColumnIndex("camera_time");
                            int killCountColumn = appCursor.getColumnIndex("kill_count");

                            // When even the newest row is a day or more before startTime, the
                            // cursor is moved before the first row, so the loop below adds nothing
                            // for that app.
                            if (startTime - appCursor.getLong(timeColumn) >= 86400000L) {
                                appCursor.moveToPosition(-1);
                            }

                            double totalAppPower = 0.0;
                            long totalCpuTime = 0;
                            long totalWakeTime = 0;
                            long totalMobileActive = 0;
                            long totalMobilePackets = 0;
                            long totalWifiPackets = 0;
                            int totalWakeupAlarm = 0;
                            int totalBtScan = 0;
                            long totalGpsTime = 0;
                            long totalCameraRuntime = 0;
                            int totalKillCount = 0;

                            while (!appCursor.isBeforeFirst()) {
                                int appState = appCursor.getInt(stateColumn);
                                // Rows are newest first, so the first row outside the period ends
                                // the walk.
                                if (startTime - appCursor.getLong(timeColumn) >= period) {
                                    break;
                                }

                                if (condition == 0 || background && !isBackgroundState(appState)) {
                                    totalAppPower += appCursor.getDouble(powerColumn);
                                    totalCpuTime += appCursor.getLong(cpuTimeColumn);
                                    totalWakeTime += appCursor.getLong(wakeTimeColumn);
                                    totalMobileActive += appCursor.getLong(mobileActiveColumn);
                                    totalMobilePackets += appCursor.getLong(mobilePacketsColumn);
                                    totalWifiPackets += appCursor.getLong(wifiPacketsColumn);
                                    totalWakeupAlarm += appCursor.getInt(wakeupAlarmColumn);
                                    totalBtScan += appCursor.getInt(btScanColumn);
                                    totalGpsTime += appCursor.getLong(gpsTimeColumn);
                                    totalCameraRuntime += appCursor.getLong(cameraRuntimeColumn);
                                    totalKillCount += appCursor.getInt(killCountColumn);
                                }
                                appCursor.moveToPrevious();
                            }

                            if (totalAppPower > minPowerThreshold) {
                                // A uid string that is not numeric throws here, and the outer
                                // catch ends the whole scan.
                                SemUidPowerInfo uidInfo = new SemUidPowerInfo(Integer.parseInt(appUid));
                                uidInfo.power = totalAppPower;
                                uidInfo.cpuTime = totalCpuTime;
                                uidInfo.wakelockTime = totalWakeTime;
                                uidInfo.mobileActive = totalMobileActive;
                                uidInfo.mobilePackets = totalMobilePackets;
                                uidInfo.wifiPackets = totalWifiPackets;
                                uidInfo.wakeupAlarm = totalWakeupAlarm;
                                uidInfo.btScan = totalBtScan;
                                uidInfo.gpsTime = totalGpsTime;
                                uidInfo.cameraRunTime = totalCameraRuntime;
                                uidInfo.killCount = totalKillCount;
                                result.add(uidInfo);
                            }
                        }
                        if (appCursor != null) {
                            appCursor.close();
                        }
                        tableListCursor.moveToNext();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (appCursor != null) {
                appCursor.close();
            }
            if (tableListCursor != null) {
                tableListCursor.close();
            }
        }

        return result;
    }

    /**
     * Sums screen-on and screen-off discharge over device rows lying wholly inside the range,
     * widened by 100 ms at each end, so rows whose bounds differ by up to 100 ms still count.
     * Example: 1000 to 5000 becomes 900 to 5100, so a row from 950 to 5050 counts but one from 850
     * to 4000 does not.
     */
    public int getDischargeCount(long oldTime, long temp) {
        int total = 0;
        Cursor cursor = null;

        oldTime = oldTime - 100;
        temp = temp + 100;
        try {
            String[] projection = {"start_time", "time",
                    "screen_on_discharge", "screen_off_discharge"};
            cursor = sContext.getContentResolver().query(batteryStatsUri, projection, null,
                    null, null);

            if (cursor.moveToLast()) {
                int startTimeColumn = cursor.getColumnIndex("start_time");
                int timeColumn = cursor.getColumnIndex("time");
                int onDischargeColumn = cursor.getColumnIndex("screen_on_discharge");
                int offDischargeColumn = cursor.getColumnIndex("screen_off_discharge");

                while (!cursor.isBeforeFirst()) {
                    long startTime = cursor.getLong(startTimeColumn);
                    long endTime = cursor.getLong(timeColumn);

                    if (oldTime <= startTime && temp >= endTime) {
                        total += cursor.getInt(onDischargeColumn) + cursor.getInt(offDischargeColumn);
                    }
                    cursor.moveToPrevious();
                }
            }

            cursor.close();
        } catch (SQLException e) {
            RensarixLog.logDebugTagged("PowerAnomaly:BatteryStatsDBManager", "Exception : " + e.getMessage());
        }
        return total;
    }

    /**
     * Adds every device row's discharge and on-battery time, then appends them with capacity
     * figures derived from PowerGatherer.pluggedType. Only SQLException is caught; the totals are
     * appended even after one.
     */
    public StringBuilder appendBatteryTotals(StringBuilder stringBuilder) {
        int batteryDelta = 0;
        long batteryTime = 0;
        Cursor batteryStateCursor = null;
        try {
            String[] projection = {"screen_on_time",
                    "screen_off_time", "screen_on_discharge",
                    "screen_off_discharge"};
            batteryStateCursor = sContext.getContentResolver().query(batteryStatsUri, projection, null,
                    null, null);

            if (batteryStateCursor.moveToLast()) {
                int screenOnColumn = batteryStateCursor.getColumnIndex("screen_on_time");
                int screenOffColumn = batteryStateCursor.getColumnIndex("screen_off_time");
                int onDischargeColumn = batteryStateCursor.getColumnIndex("screen_on_discharge");
                int offDischargeColumn = batteryStateCursor.getColumnIndex("screen_off_discharge");

                while (!batteryStateCursor.isBeforeFirst()) {
                    batteryDelta += batteryStateCursor.getInt(onDischargeColumn) +
                            batteryStateCursor.getInt(offDischargeColumn);
                    batteryTime += batteryStateCursor.getLong(screenOnColumn) +
                            batteryStateCursor.getLong(screenOffColumn);
                    batteryStateCursor.moveToPrevious();
                }
            }

            batteryStateCursor.close();
        } catch (SQLException e) {
            RensarixLog.logDebugTagged("PowerAnomaly:BatteryStatsDBManager", "Exception : " + e.getMessage());
        }
        stringBuilder.append(",fullPower:" + batteryCapacity);
        // Example: capacity 4000 and pluggedType 2 give round(8000 / 100.0) = 80.
        stringBuilder.append(",curPower:" + Math.round((PowerGatherer.pluggedType * batteryCapacity) / 100.0));
        stringBuilder.append(",curLevel:" + PowerGatherer.pluggedType);
        stringBuilder.append(",batteryTime:" + batteryTime);
        stringBuilder.append(",batteryDelta:" + batteryDelta);

        return stringBuilder;
    }

    /**
     * Builds a comma-separated usage string for one uid, followed by the device totals from
     * appendBatteryTotals. A null cursor returns an empty string without those totals. Only
     * nonzero values are appended, for example "power:1.25,totalPower:3.40,cpu:1200".
     */
    public synchronized String getAppUsageSummary(boolean useBgState, int appUid) {
        long currTime = System.currentTimeMillis();
        StringBuilder sb = new StringBuilder();

        try (Cursor cursor = sContext.getContentResolver().query(buildAppUri(String.valueOf(appUid)), null, null, null, null)) {
            if (cursor == null) {
                return sb.toString();
            }

            String str;
            double itemPower = 0;
            long itemCpuTime = 0;
            long itemWakeupTime = 0;
            long itemMaTime = 0;
            long itemMpTime = 0;
            long itemWpTime = 0;
            long itemGpsTime = 0;
            long itemCameraTime = 0;
            double totalPower = 0;
            int itemWalarm = 0;
            int itemBtScan = 0;
            int itemKillCount = 0;
            long itemAudioTime = 0;
            long itemFgTime = 0;

            if (cursor.moveToLast()) {
                int screenOnColumn = cursor.getColumnIndex("screen_on_time");
                int appStateColumn = cursor.getColumnIndex("app_state");
                int appTimeColumn = cursor.getColumnIndex("app_start_time");
                int appPowerColumn = cursor.getColumnIndex("app_power");
                int cpuTimeColumn = cursor.getColumnIndex("cpu_time");
                int wakeTimeColumn = cursor.getColumnIndex("wake_time");
                int mobileActiveColumn = cursor.getColumnIndex("mobile_active");
                int mobilePacketsColumn = cursor.getColumnIndex("mobile_packets");
                int wifiPacketsColumn = cursor.getColumnIndex("wifi_packets");
                int walarmColumn = cursor.getColumnIndex("walarm");
                int btScanColumn = cursor.getColumnIndex("bt_scan");
                int gpsTimeColumn = cursor.getColumnIndex("gps_time");
                int cameraTimeColumn = cursor.getColumnIndex("camera_time");
                int killCountColumn = cursor.getColumnIndex("kill_count");
                int audioTimeColumn = cursor.getColumnIndex("audio_time");
                int fgTimeColumn = cursor.getColumnIndex("fg_time");

                while (!cursor.isBeforeFirst()) {
                    long screenOnTime = cursor.getLong(screenOnColumn);
                    int state = cursor.getInt(appStateColumn);
                    long startTime = cursor.getLong(appTimeColumn);

                    // Without the flag the app state is checked instead of the screen-on time
                    if (!useBgState) {
                        // Without the flag the state value takes the place of screen-on time, so
                        // only rows with state 0 pass the filter below.
                        screenOnTime = state;
                    }
                    // Filtered sums need a zero value there and an app_start_time within one hour
                    // of now; the "power" field reports this filtered sum.
                    if (screenOnTime == 0 && (currTime - startTime) < 3600000L) {
                        totalPower += cursor.getDouble(appPowerColumn);
                        itemCpuTime += cursor.getLong(cpuTimeColumn);
                        itemWakeupTime += cursor.getLong(wakeTimeColumn);
                        itemMaTime += cursor.getLong(mobileActiveColumn);
                        itemMpTime += cursor.getLong(mobilePacketsColumn);
                        itemWpTime += cursor.getLong(wifiPacketsColumn);
                        itemWalarm += cursor.getInt(walarmColumn);
                        itemBtScan += cursor.getInt(btScanColumn);
                        itemGpsTime += cursor.getLong(gpsTimeColumn);
                        itemCameraTime += cursor.getLong(cameraTimeColumn);
                        itemKillCount += cursor.getInt(killCountColumn);
                        itemAudioTime += cursor.getLong(audioTimeColumn);
                    }

                    // Foreground time counts for every row in the last hour, whatever the filter
                    // decided.
                    if ((currTime - startTime) < 3600000L) {
                        itemFgTime += cursor.getLong(fgTimeColumn);
                    }
                    // The "totalPower" field is the sum over every row, with no time limit.
                    itemPower += cursor.getDouble(appPowerColumn);
                    cursor.moveToPrevious();
                }
            }

            str = (totalPower > 0) ? "power:" + String.format("%.2f", totalPower) : "";

            sb.append(str);
            sb.append((itemPower > 0) ? ",totalPower:" + String.format("%.2f", itemPower) : "");
            sb.append((itemCpuTime > 0) ? (",cpu:" + itemCpuTime) : "");
            sb.append((itemMaTime > 0) ? (",mobile:" + itemMaTime) : "");
            sb.append((itemWalarm > 0) ? (",walarm:" + itemWalarm) : "");
            sb.append((itemGpsTime > 0) ? (",gps:" + itemGpsTime) : "");
            sb.append((itemCameraTime > 0) ? (",camera:" + itemCameraTime) : "");
            sb.append((itemMpTime > 0) ? (",mobilePk:" + itemMpTime) : "");
            sb.append((itemWpTime > 0) ? (",wifiPk:" + itemWpTime) : "");
            sb.append((itemWakeupTime > 0) ? (",wakelock:" + itemWakeupTime) : "");
            sb.append((itemBtScan > 0) ? (",bt:" + itemBtScan) : "");
            sb.append((itemKillCount > 0) ? (",killCnt:" + itemKillCount) : "");
            sb.append((itemAudioTime > 0) ? (",audio:" + itemAudioTime) : "");
            sb.append((itemFgTime > 0) ? (",fgTime:" + itemFgTime) : "");
        } catch (SQLException | IllegalStateException e) {
            RensarixLog.logDebugTagged("PowerAnomaly:BatteryStatsDBManager", "Exception : " + e.getMessage());
        }

        appendBatteryTotals(sb);
        RensarixLog.logEngError("PowerAnomaly:BatteryStatsDBManager", "FG/BG : " + useBgState + ", pkgName : "
                + ProcessManager.resolvePackageName(sContext, appUid) + ", uid : " + appUid + " usage : " + sb.toString());

        return sb.toString();
    }

    /**
     * Prints the last hour's device summary and per-app stats, measured from the controller's last
     * update time, followed by the two thresholds.
     */
    public void dumpSummary(PrintWriter pw) {
        long now = BatteryStatsController.getLastUpdateTime();
        pw.println();
        long avg_time = 3600L * 1000;

        dumpPerAppStats(now, avg_time, pw, false);
        pw.println();
        pw.println("1 Hour Battery Threshold : 1.0");
        pw.println("Minimum App Power Threshold : " + minAppPower);
        pw.println();
    }

    /**
     * Dump per-uid power summary.
     */
    public void dumpPerAppStats(long totalTime, long period, PrintWriter pw, boolean force) {
        // Prints the device summary for the period ending at totalTime, then, unless force is set,
        // two per-app lists from collectAppPowerInfo: all rows first, then only rows with bit 2
        // clear.
        double totalScaledPower = 0;

        StringBuilder sb = new StringBuilder(128);

        // The provider query runs with this process's identity instead of the binder caller's,
        // which is restored right after.
        long ident = Binder.clearCallingIdentity();
        StatsSummary statsSummary = queryStatsSummary(totalTime, period);
        Binder.restoreCallingIdentity(ident);

        if (statsSummary != null) {
            // Dump the summary
            sb.setLength(0);
            sb.append("Stats since ");
            sb.append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(statsSummary.statsStart));
            pw.println(sb.toString());
            sb.setLength(0);
            sb.append("  Total run time: ");
            AnomalyUtils.appendDurationMs(sb, statsSummary.totalRunTime);
            pw.println(sb.toString());
            sb.setLength(0);
            sb.append("  Time on battery: ");
            AnomalyUtils.appendDurationMs(sb, statsSummary.batteryTime);
            pw.println(sb.toString());
            sb.setLength(0);
            sb.append("  Battery use(%) total: " + AnomalyUtils.formatTenths(statsSummary.batteryUsePercent));
            pw.println(sb.toString());
            sb.setLength(0);
            sb.append("  Estimated total power: " + AnomalyUtils.formatDouble(statsSummary.estimatedPower));
            pw.println(sb.toString());
            sb.setLength(0);
            sb.append("  Battery use(%) while screen on: " + AnomalyUtils.formatTenths(statsSummary.screenOnUsage));
            pw.println(sb.toString());
            sb.setLength(0);
            sb.append("  Battery use(%) while screen off: " + AnomalyUtils.formatTenths(statsSummary.screenOffUsage));
            pw.println(sb.toString());
        }

        // With force only the device summary is printed.
        if (force) {
            return;
        }

        if (statsSummary != null) {
            if (statsSummary.estimatedPower != 0) {
                if (statsSummary.batteryTime != 0) {
                    // Factor turning an app's power into battery percent per hour: discharge in
                    // tenths over total power times ten, scaled from batteryTime to one hour.
                    // Example: 50 (5.0%), power 200 and batteryTime 1,800,000 ms give 50/2000 * 2
                    // = 0.05, so an app at 40 shows avg=2.0. The factor stays 0 when power or
                    // battery time is zero.
                    totalScaledPower = statsSummary.batteryUsePercent / (statsSummary.estimatedPower * 10.0)
                            * (3.6E06 / statsSummary.batteryTime);
                }
            }
        }

        // Condition 0 takes every row in the period; the list is sorted with UidPowerComparatorH,
        // and the background list below uses UidPowerComparatorK.
        ArrayList uidPowerInfoArrayList = collectAppPowerInfo(totalTime, 0, period);
        Collections.sort(uidPowerInfoArrayList, new UidPowerComparatorH(this));

        if (uidPowerInfoArrayList.size() > 0) {
            pw.println();
            pw.println("  Per-app stats:");
        }
        Iterator uidPowerInfoIterator = uidPowerInfoArrayList.iterator();
        while (uidPowerInfoIterator.hasNext()) {
            SemUidPowerInfo itemUidInfo = (SemUidPowerInfo) uidPowerInfoIterator.next();

            pw.print("  " + itemUidInfo.uid + ": " + AnomalyUtils.formatDouble(itemUidInfo.power));
            pw.print(" (");
            // The average is shown only above minAppPower.
            if (itemUidInfo.power > minAppPower) {
                pw.print(" avg=" + AnomalyUtils.formatDouble(itemUidInfo.power * totalScaledPower));
            }
            sb.setLength(0);
            if (itemUidInfo.cpuTime != 0) {
                sb.append(" cpu=");
                AnomalyUtils.appendDurationMs(sb, itemUidInfo.cpuTime);
            }
            if (itemUidInfo.wakelockTime != 0) {
                sb.append(" wake=");
                AnomalyUtils.appendDurationMs(sb, itemUidInfo.wakelockTime);
            }
            if (itemUidInfo.mobileActive != 0) {
                sb.append(" mactive=");
                AnomalyUtils.appendDurationMs(sb, itemUidInfo.mobileActive);
            }
            if (itemUidInfo.mobilePackets != 0) {
                sb.append(" mpkt=" + itemUidInfo.mobilePackets);
            }
            if (itemUidInfo.wifiPackets != 0) {
                sb.append(" wpkt=" + itemUidInfo.wifiPackets);
            }
            if (itemUidInfo.wakeupAlarm != 0) {
                sb.append(" walarm=" + itemUidInfo.wakeupAlarm);
            }
            if (itemUidInfo.btScan != 0) {
                sb.append(" btscan=" + itemUidInfo.btScan);
            }
            if (itemUidInfo.gpsTime != 0) {
                sb.append(" gps=");
                AnomalyUtils.appendDurationMs(sb, itemUidInfo.gpsTime);
            }
            pw.print(sb.toString());
            pw.println(" )");
        }

        // Per-app stats in background
        ArrayList backgroundUidPowerInfoArray = collectAppPowerInfo(totalTime, 2, period);
        Collections.sort(backgroundUidPowerInfoArray, new UidPowerComparatorK(this));

        if (backgroundUidPowerInfoArray.size() > 0) {
            pw.println();
            pw.println("  Per-app stats in background:");
        }
        Iterator backgroundUidPowerInfoIterator = backgroundUidPowerInfoArray.iterator();
        while (backgroundUidPowerInfoIterator.hasNext()) {
            SemUidPowerInfo itemUidInfo = (SemUidPowerInfo) backgroundUidPowerInfoIterator.next();

            pw.print("  " + itemUidInfo.uid + ": " + AnomalyUtils.formatDouble(itemUidInfo.power));
            pw.print(" (");
            if (itemUidInfo.power > minAppPower) {
                pw.print(" avg=" + AnomalyUtils.formatDouble(itemUidInfo.power * totalScaledPower));
            }
            sb.setLength(0);
            if (itemUidInfo.cpuTime != 0) {
                sb.append(" cpu=");
                AnomalyUtils.appendDurationMs(sb, itemUidInfo.cpuTime);
            }
            if (itemUidInfo.wakelockTime != 0) {
                sb.append(" wake=");
                AnomalyUtils.appendDurationMs(sb, itemUidInfo.wakelockTime);
            }
            if (itemUidInfo.mobileActive != 0) {
                sb.append(" mactive=");
                AnomalyUtils.appendDurationMs(sb, itemUidInfo.mobileActive);
            }
            if (itemUidInfo.mobilePackets != 0) {
                sb.append(" mpkt=" + itemUidInfo.mobilePackets);
            }
            if (itemUidInfo.wifiPackets != 0) {
                sb.append(" wpkt=" + itemUidInfo.wifiPackets);
            }
            if (itemUidInfo.wakeupAlarm != 0) {
                sb.append(" walarm=" + itemUidInfo.wakeupAlarm);
            }
            if (itemUidInfo.btScan != 0) {
                sb.append(" btscan=" + itemUidInfo.btScan);
            }
            if (itemUidInfo.gpsTime != 0) {
                sb.append(" gps=");
                AnomalyUtils.appendDurationMs(sb, itemUidInfo.gpsTime);
            }
            pw.print(sb.toString());
            pw.println(" )");
        }
    }

    /**
     * Sums device rows that ended less than one hour before `hour`, walking newest first and
     * stopping at the first older row. The snapshot carries total power, discharge sum, screen-on
     * plus screen-off time and the end time of the oldest included row, which stays 0 when no row
     * qualifies. Errors keep the partial sums; null is never returned.
     */
    private PowerSnapshot queryBatteryPower(long hour) {
        long totalTime = 0;
        double totalPower = 0;
        long offBatteryTime = 0;
        int batteryDelta = 0;
        long endTime = 0;
        Cursor batteryStatsCursor = null;

        try {
            String[] projection = {"time", "power",
                    "screen_on_time", "screen_off_time",
                    "screen_on_discharge", "screen_off_discharge"};
            batteryStatsCursor = sContext.getContentResolver().query(batteryStatsUri, projection, null,
                    null, null);
            if (batteryStatsCursor != null && batteryStatsCursor.moveToLast()) {
                int endTimeColumn = batteryStatsCursor.getColumnIndex("time");
                int powerColumn = batteryStatsCursor.getColumnIndex("power");
                int screenOnTimeColumn = batteryStatsCursor.getColumnIndex("screen_on_time");
                int screenOffTimeColumn = batteryStatsCursor.getColumnIndex("screen_off_time");
                int screenOnDischargeColumn = batteryStatsCursor.getColumnIndex("screen_on_discharge");
                int screenOffDischargeColumn = batteryStatsCursor.getColumnIndex("screen_off_discharge");

                while (!batteryStatsCursor.isBeforeFirst()) {
                    endTime = batteryStatsCursor.getLong(endTimeColumn);
                    if ((hour - endTime) >= 3600000L) {
                        break;
                    }
                    totalPower += batteryStatsCursor.getDouble(powerColumn);
                    batteryDelta += batteryStatsCursor.getInt(screenOnDischargeColumn) +
                            batteryStatsCursor.getInt(screenOffDischargeColumn);
                    offBatteryTime += batteryStatsCursor.getLong(screenOnTimeColumn) +
                            batteryStatsCursor.getLong(screenOffTimeColumn);
                    // Overwritten on each included row, so after the walk it holds the oldest
                    // included row's end time.
                    totalTime = endTime;
                    batteryStatsCursor.moveToPrevious();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (batteryStatsCursor != null) {
                batteryStatsCursor.close();
            }
        }
        return new PowerSnapshot(totalPower, batteryDelta, offBatteryTime, totalTime);
    }

    /**
     * Collect battery stats summary
     */
    private StatsSummary queryStatsSummary(long hour, long period) {
        // Works like queryBatteryPower with a caller-chosen period, also summing row durations and
        // the screen-on and screen-off discharge separately. Returns null only when the query
        // yields no cursor.
        long totalRunTime = 0;
        long offBatteryTime = 0;
        double totalPower = 0;
        int batteryUsePercent = 0;
        int screenOnPercent = 0;
        int screenOffPercent = 0;
        long startTime = 0;
        Cursor batteryStatsCursor = null;
        try {
            String[] projection = {"start_time", "time",
                    "power", "screen_on_time",
                    "screen_off_time", "screen_on_discharge",
                    "screen_off_discharge"};
            batteryStatsCursor = sContext.getContentResolver().query(batteryStatsUri, projection, null,
                    null, null);
            if (batteryStatsCursor == null) {
                return null;
            }
            if (batteryStatsCursor.moveToLast()) {
                int startTimeColumn = batteryStatsCursor.getColumnIndex("start_time");
                int endTimeColumn = batteryStatsCursor.getColumnIndex("time");
                int powerColumn = batteryStatsCursor.getColumnIndex("power");
                int screenOnTimeColumn = batteryStatsCursor.getColumnIndex("screen_on_time");
                int screenOffTimeColumn = batteryStatsCursor.getColumnIndex("screen_off_time");
                int screenOnDischargeColumn = batteryStatsCursor.getColumnIndex("screen_on_discharge");
                int screenOffDischargeColumn = batteryStatsCursor.getColumnIndex("screen_off_discharge");

                while (!batteryStatsCursor.isBeforeFirst()) {
                    long rowStartTime = batteryStatsCursor.getLong(startTimeColumn);
                    long endTime = batteryStatsCursor.getLong(endTimeColumn);
                    if (hour - endTime >= period) {
                        break;
                    }
                    totalPower += batteryStatsCursor.getDouble(powerColumn);
                    batteryUsePercent += batteryStatsCursor.getInt(screenOnDischargeColumn) +
                            batteryStatsCursor.getInt(screenOffDischargeColumn);
                    offBatteryTime += batteryStatsCursor.getLong(screenOnTimeColumn) +
                            batteryStatsCursor.getLong(screenOffTimeColumn);
                    // Negative row durations count as zero.
                    totalRunTime += Math.max(0, endTime - rowStartTime);
                    screenOnPercent += batteryStatsCursor.getInt(screenOnDischargeColumn);
                    screenOffPercent += batteryStatsCursor.getInt(screenOffDischargeColumn);
                    // Overwritten on each included row, so statsStart ends as the start of the
                    // oldest included row.
                    startTime = rowStartTime;
                    batteryStatsCursor.moveToPrevious();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (batteryStatsCursor != null) {
                batteryStatsCursor.close();
            }
        }

        return new StatsSummary(totalPower, batteryUsePercent, offBatteryTime,
                totalRunTime, startTime, screenOnPercent, screenOffPercent);
    }

    /**
     * Appends the uid string as a path segment of the app-table base URI; recordBatteryStats
     * passes "0" for its bulk insert.
     */
    public Uri buildAppUri(String uid) {
        return Uri.withAppendedPath(appBaseUri, uid);
    }

}
