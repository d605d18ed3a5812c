/*
 * Collects battery power snapshots and keeps them in two stores, a daily AnomalyPolicy and a
 * weekly BatteryStatsDbHelper, reacting to system events by writing, pruning or resetting them.
 * The constructor picks both stores, builds a handler on the given thread and registers the
 * listeners, which call back through the static accessors to hand in power info and reach the
 * handler. updateStats writes the latest device and per-uid info into both stores, stamps
 * lastUpdateTime and runs the analyzer, so it does nothing until devicePowerInfo has been set.
 * lastUpdateTime is static and shared by every instance.
 */
package com.sec.android.rensarix.power.poweranomaly;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.android.internal.os.SemDevicePowerInfo;
import com.android.internal.os.SemUidPowerInfo;
import com.sec.android.rensarix.common.callback.battery.BatteryStatsUpdateE;

import anomaly.StatsAnomalyGenerator;
import battery.StatsGeneratorBase;
import app.packagereceiver.PackageDataClearedReceiverBase;
import R.DateChangedResult;
import R.TimeSetResult;
import uid.UidProviderBase;
import app.power.RensarixLog;
import app.power.CarrierFeatures;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;

public class BatteryStatsController extends PowerGatherer
{
    /**
     * Each listener holds a reference back to this controller; they are handed to settings only in
     * registerListeners, which the constructor calls last.
     */
    private final StatsGeneratorBase statsListener = new BatteryStatsUpdateReceiver(this);
    private final UidProviderBase powerListener = new UidRemovedReceiver(this);
    private final PackageDataClearedReceiverBase dbResetListener = new DbResetListener(this);
    private final StatsAnomalyGenerator anomalyListener = new AnomalyEventHandler(this);

    private SemDevicePowerInfo devicePowerInfo;
    private ArrayList<SemUidPowerInfo> uidPowerInfoList;
    public AnomalyPolicy dailyDb;
    public BatteryStatsDbHelper weeklyDb;
    private final Handler handler;

    private final BaseAnalyzer statsHelper;
    /**
     * Millisecond timestamp of the last stats write, set by updateStats and initChargingState and
     * changeable through the static setters.
     */
    public static long lastUpdateTime = 0;
    public BatteryStatsController(PowerAnomalyManager manager, HandlerThread handlerThread) {
        super(manager, "BatteryStats");

        this.statsHelper = new BatteryStatsAnalyzer(manager);

        Context context;
        // For user 77 both stores are opened on the device-protected storage context; for any
        // other user they use the normal context.
        if (ActivityManager.getCurrentUser() == 77) {
            this.dailyDb = AnomalyPolicy.getInstance(this.context.createDeviceProtectedStorageContext());
            context = this.context.createDeviceProtectedStorageContext();
        } else {
            this.dailyDb = AnomalyPolicy.getInstance(this.context);
            context = this.context;
        }
        this.weeklyDb = BatteryStatsDbHelper.obtainInstance(context);
        this.handler = new Handler(handlerThread.getLooper());
        registerListeners();
    }

    static Handler getHandler(BatteryStatsController controller) {
        return controller.handler;
    }

    static void setUidPowerInfoList(BatteryStatsController controller, ArrayList<SemUidPowerInfo> uidPowerInfoList) {
        controller.uidPowerInfoList = uidPowerInfoList;
    }

    static void setDevicePowerInfo(BatteryStatsController controller, SemDevicePowerInfo devicePowerInfo) {
        controller.devicePowerInfo = devicePowerInfo;
    }

    public static long getLastUpdateTime() {
        return lastUpdateTime;
    }

    /**
     * A uid's mobile active time is rejected when it exceeds the device total or the sum of
     * screen-on and screen-off time; for example, screen-on 100 and screen-off 50 give 150, so a
     * uid value of 160 fails the second check and returns false.
     */
    public static boolean isMobileActiveTimeValid(SemDevicePowerInfo s, SemUidPowerInfo uidInfo) {
        long t = s.screenOnTime + s.screenOffTime;
        if (s.mobileActiveTime < uidInfo.mobileActive) {
            RensarixLog.logDebugTagged("BarTender:GathererBatteryStats", "Strange mobile active time of uid" + uidInfo.uid + ": " + uidInfo.mobileActive + " > " + s.mobileActiveTime);
            return false;
        }
        if (t < uidInfo.mobileActive) {
            RensarixLog.logDebugTagged("BarTender:GathererBatteryStats", "Strange mobile active time of uid" + uidInfo.uid + ": " + uidInfo.mobileActive + " > " + t);
            return false;
        }
        return true;
    }

    public static void accumulateLastUpdateTime(long t) {
        lastUpdateTime += t;
    }

    public static void setLastUpdateTime(long t) {
        lastUpdateTime = t;
    }

    @Override
    void onChargingChanged() {
        super.onChargingChanged();
        // Only a charge level of exactly 100 clears the stores; any other level leaves them alone.
        if (PowerGatherer.chargeLevel == 100) {
            RensarixLog.logDebugTagged(this.tag, "Battery is fully charged");
            this.flushAll();
        }
    }

    @Override
    void onActionEvent(DateChangedResult paramDateChangedResult)
    {
        flushAll();
    }

    @Override
    void onActionResponse(TimeSetResult result)
    {
        // After a clock change both stores adjust their stored time data; a store that is null is
        // skipped.
        AnomalyPolicy dailyDb = this.dailyDb;
        if (dailyDb != null) {
            dailyDb.syncTimeDelta();
        }
        BatteryStatsDbHelper weeklyDb = this.weeklyDb;
        if (weeklyDb != null) {
            weeklyDb.adjustForClockChange();
        }
    }

    @Override
    protected void initChargingState()
    {
        RensarixLog.logDebugTagged(tag, "prepare start");
        // Clears the daily high-CPU records, then resets and prunes both stores, and only then
        // restarts the update clock at the current time.
        flushDaily();
        flushAll();
        lastUpdateTime = System.currentTimeMillis();
    }

    /**
     * Copies the database file plus its -wal and -shm companions to /data/log under the same name;
     * an IOException on any copy skips the remaining copies and is only printed.
     */
    void copyDatabaseToLog(String filename)
    {
        String filenamept2 = "/data/log/" + filename;
        try {

            File f = context.getDatabasePath(filename);
            CarrierFeatures.copyFile(f.getAbsolutePath(), filenamept2);
            CarrierFeatures.copyFile(f.getAbsolutePath() + "-wal", filenamept2 + "-wal");
            CarrierFeatures.copyFile(f.getAbsolutePath() + "-shm", filenamept2 + "-shm");

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void flushDaily()
    {
        if (this.dailyDb != null) {
            this.dailyDb.clearHighCpuRecords();
        }
    }

    public void flushAll()
    {
        if (this.dailyDb != null) {
            this.dailyDb.resetAllTables();
        }
        if (this.weeklyDb != null) {
            this.weeklyDb.pruneExpired();
        }
    }

    /**
     * Deletes one uid's data from each store that is open.
     */
    public void flushForUid(int uid)
    {
        if (this.dailyDb != null) {
            this.dailyDb.deleteTableForApp(uid);
        }
        if (this.weeklyDb != null) {
            this.weeklyDb.removeUidData(uid);
        }
    }

    public void dump(PrintWriter writer)
    {
        writer.println("[" + tag + " Dump]");

        try {
            if (dailyDb != null) {
                dailyDb.dump(writer);
            }
            // The first copy is of the batterystats2 helper's database, chosen with the same
            // user-77 rule as the constructor; any exception, including one from a dump, ends the
            // method after logging.
            copyDatabaseToLog((ActivityManager.getCurrentUser() == 77 ? batterystats2.BatteryStatsDbHelper.getInstance(context.createDeviceProtectedStorageContext()) : batterystats2.BatteryStatsDbHelper.getInstance(context)).getDatabaseName());
            if (weeklyDb != null) {
                weeklyDb.dump(writer);
                copyDatabaseToLog(weeklyDb.getDatabaseName());
            }
        } catch (Exception e) {
            RensarixLog.logDebugTagged(tag, "e = " + e.getMessage());
        }
    }

    public void updateStats(BatteryStatsUpdateE.UpdateReason r)
    {
        long ts = System.currentTimeMillis();
        if (this.devicePowerInfo == null) {
            return;
        }
        // first is the daily write time, second the weekly write time, third the time through both
        // writes, and the analysis time is what remains; for example, writes of 5 and 8 ms give
        // third 13, and finishing at ts+20 logs analyzed 7 ms.
        long first = 0, second = 0, third = 0;
        if (dailyDb != null) {
            dailyDb.recordBatteryStats(r, ts, uidPowerInfoList, devicePowerInfo);
            first = System.currentTimeMillis() - ts;
        }

        if (weeklyDb != null) {
            weeklyDb.addStats(r, ts, uidPowerInfoList, devicePowerInfo);
            second = System.currentTimeMillis() - ts - first;
        }
        BatteryStatsController.setLastUpdateTime(ts);
        third = System.currentTimeMillis() - ts;
        this.statsHelper.analyze(ts);
        final long end = System.currentTimeMillis();
        RensarixLog.logInfoTagged(tag, "BarTender addStats To DB (" + first + " ms) ExtDB (" + second + " ms)"
                + "\n BatteryStats refreshed (" + third + " ms) analyzed (" + (end - ts - third) + " ms)");

    }

    /**
     * Registers the three listeners created in this class plus responseListener, chargingListener
     * and eventListener, which are inherited from PowerGatherer.
     */
    void registerListeners()
    {
        this.settings.processEvent(this.statsListener);
        this.settings.processEvent(this.responseListener);
        this.settings.processEvent(this.dbResetListener);
        this.settings.processEvent(this.chargingListener);
        this.settings.processEvent(this.powerListener);
        this.settings.processEvent(this.eventListener);
        this.settings.processEvent(this.anomalyListener);
    }
    /**
     * Only finishes the analyzer; nothing here unregisters the listeners.
     */
    public void terminate()
    {
        RensarixLog.logDebugTagged(tag, "terminate");
        statsHelper.finish();
    }

}
