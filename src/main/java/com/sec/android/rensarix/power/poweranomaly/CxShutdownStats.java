/*
 * Tracks shutdown and suspend counts read from kernel power stats files while the device charges,
 * and turns each pair of consecutive charging refreshes into an interval record in StatsCache's
 * record map. Battery events and a 10-minute polling loop drive refreshStats. It checks the fresh
 * counts against a static snapshot, stores the deltas through addShutdownInfo, replaces the
 * snapshot and hands the time to CxShutdownAnalyzer. A call-state listener feeds the call flags,
 * and date or time changes, invalid reads and shutdown-count drops all clear the map.
 */
package com.sec.android.rensarix.power.poweranomaly;

import com.android.internal.os.SemBatterySipper;
import com.sec.android.rensarix.common.base.IPollingEReceiver;

import batterystats3.BatteryStatsData;
import batterystats2.PowerCounters;
import app.monitor3.MonitorManager;
import telephony.sim.TelephonyEventDispatcher;
import R.DateChangedResult;
import R.TimeSetResult;
import app.power.RensarixLog;

import java.io.PrintWriter;
import java.util.HashMap;

public class CxShutdownStats extends PowerGatherer
{
    /**
     * Static snapshot shared by all instances. batteryTime is the wall time, level the shutdown
     * count, count the suspend count, lastTime the screen-on time.
     */
    private static PowerCounters shutdownInfo = new PowerCounters();
    private boolean charging2 = false;
    /**
     * Copied into each stored interval's active flag; resetStats clears it, and so does any
     * refresh that finds charging2 false.
     */
    private boolean callActive = false;
    private boolean terminated = false;
    /**
     * True once a snapshot exists since the last reset, so the first refresh after a reset only
     * takes a snapshot and no interval spans a reset.
     */
    public boolean hasValidStats = false;
    private final String sleepStatsPath;
    private final String suspendStatsPath;
    private TelephonyEventDispatcher chargeListener = new ChargingStateListener(this);
    private final BaseAnalyzer statsHelper;
    public CxShutdownStats(PowerAnomalyManager manager)
    {
        super(manager, "CXShutdownStats");

        this.statsHelper = new CxShutdownAnalyzer(manager);
        this.sleepStatsPath = getExistingPath("/sys/power/system_sleep/stats");
        this.suspendStatsPath = getExistingPath("sys/power/suspend_stats/success");
        initListeners();
    }

    static boolean isCharging(final CxShutdownStats rensarixShutdownListener) {
        return rensarixShutdownListener.charging2;
    }

    static void setCharging(final CxShutdownStats rensarixShutdownListener, final boolean b) {
        rensarixShutdownListener.charging2 = b;
    }

    static void setCallActive(final CxShutdownStats rensarixShutdownListener, final boolean b) {
        rensarixShutdownListener.callActive = b;
    }

    /**
     * Stores deltas since the snapshot, clamped at 0 and keyed by the snapshot's time. Example:
     * level 10 then count 13 gives 3; a drop gives 0. An entry with the same key is overwritten.
     */
    private void addShutdownInfo(final long n, final int n2, final int n3, final long n4) {
        final PowerCounters shutdownInfo = getShutdownInfo();
        final long batteryTime = shutdownInfo.batteryTime;
        final int max = Math.max(0, n2 - shutdownInfo.level);
        final int max2 = Math.max(0, n3 - shutdownInfo.count);
        final long max3 = Math.max(0L, n4 - shutdownInfo.lastTime);
        final HashMap<Long, PowerCounters> recordMap = StatsCache.getRecordMap();
        PowerCounters shutdownInfo2 = recordMap.get(batteryTime);
        if (shutdownInfo2 == null) {
            shutdownInfo2 = new PowerCounters(batteryTime);
        }
        // Elapsed wall time since the snapshot: a snapshot at 1,000,000 and a call with 1,600,000
        // give 600,000.
        shutdownInfo2.screenTime = Math.max(0L, n - batteryTime);
        shutdownInfo2.level = max;
        shutdownInfo2.count = max2;
        shutdownInfo2.lastTime = max3;
        shutdownInfo2.active = callActive;
        RensarixLog.logInfoTagged(tag, "Add CurShutdownInfo : startT=" + batteryTime + ", totalT=" + shutdownInfo2.screenTime + ", shutdown=" + max + ", suspend=" + max2 + ", scrOn=" + max3 + ", call=" + (callActive ? 1 : 0));
        recordMap.put(batteryTime, shutdownInfo2);
    }

    public static PowerCounters getShutdownInfo() {
        return shutdownInfo;
    }

    /**
     * Writes the four snapshot fields under the class lock; refreshStats calls it only after
     * addShutdownInfo, so each interval is measured against the previous snapshot.
     */
    static synchronized void setShutdownInfo(final long batteryTime, final int level, final int count, final long lastTime) {
        final PowerCounters shutdownInfo = getShutdownInfo();
        shutdownInfo.batteryTime = batteryTime;
        shutdownInfo.level = level;
        shutdownInfo.count = count;
        shutdownInfo.lastTime = lastTime;
    }

    @Override
    void onBatteryEvent(BatteryStatsData batteryStatsData)
    {
        // Stays -1 without a sipper, which makes refreshStats reset.
        long screenOnTime = -1;
        final SemBatterySipper sipper = batteryStatsData.getSipper();
        if (sipper != null) {
            screenOnTime = sipper.mDevPowerInfo.screenOnTime;
        }
        // Stats are refreshed only when the sleep stats file exists.
        if (sleepStatsPath != null) {
            refreshStats(screenOnTime);
        }
    }

    /**
     * Date and time changes both drop the stored intervals and make the next refresh only take a
     * fresh snapshot.
     */
    @Override
    void onActionEvent(DateChangedResult dateChangedResult)
    {
        resetStats();
    }

    @Override
    void onActionResponse(TimeSetResult timeSetResult)
    {
        resetStats();
    }

    public void dump(PrintWriter writer)
    {
        // Only the header is printed; the stored intervals are not written out.
        writer.println("[" + tag + " Dump]");
    }

    /**
     * The snapshot in shutdownInfo is kept, but with hasValidStats false the next valid refresh
     * overwrites it without recording an interval.
     */
    public void resetStats()
    {
        StatsCache.clearRecordMap();
        hasValidStats = false;
        this.callActive = false;
    }

    public void schedulePolling(IPollingEReceiver.IntervalType intervalType)
    {
        // After terminate, polling is no longer rescheduled.
        if (this.batteryListener != null && !this.terminated) {
            MonitorManager.getInstance(this.context).handleSecondaryPollingEvent(this.batteryListener, intervalType);
        }
    }

    void initListeners()
    {
        schedulePolling(IPollingEReceiver.IntervalType.INTERVAL_10_MIN);
        settings.processEvent(chargingListener);
        settings.processEvent(eventListener);
        settings.processEvent(responseListener);

        // chargeListener is the ChargingStateListener that fills charging2 and callActive from
        // call state.
        settings.processEvent(chargeListener);
    }

    public void terminate()
    {
        RensarixLog.logDebugTagged(tag, "terminate");
        statsHelper.finish();
        terminated = true;
    }

    public void refreshStats(final long n) {
        final long currentTimeMillis = System.currentTimeMillis();
        final int readCount = readCount(sleepStatsPath);
        final int readCount2 = readCount(suspendStatsPath);
        // Rescheduled before validation, so an invalid read still keeps the 10-minute loop going.
        schedulePolling(IPollingEReceiver.IntervalType.INTERVAL_10_MIN);
        // A negative read or a shutdown count below the snapshot invalidates all stored intervals.
        if (readCount < 0 || readCount2 < 0 || n < 0L || readCount < getShutdownInfo().level) {
            resetStats();
            return;
        }
        // This reduces to: the last refresh was charging, this one is charging, and a snapshot
        // exists. Only then is the interval recorded.
        if ((isCharging || !PowerGatherer.charging) && hasValidStats && PowerGatherer.charging) {
            RensarixLog.logInfoTagged(tag, "refreshStats CX Shutdown : LastCount=" + getShutdownInfo().level + ", curCount=" + readCount);
            // The shutdown count goes in as the level delta and the suspend count as the count
            // delta.
            addShutdownInfo(currentTimeMillis, readCount, readCount2, n);
        }
        setShutdownInfo(currentTimeMillis, readCount, readCount2, n);
        hasValidStats = true;
        // Kept for the next refresh's check of whether the previous refresh was also charging.
        isCharging = PowerGatherer.charging;
        // callActive carries into the next interval only while the charging flag stays true.
        if (!charging2) {
            callActive = false;
        }
        RensarixLog.logDebugTagged(tag, "refreshStats Shutdown completed");
        // Runs on every refresh that passes validation, whether or not an interval was stored.
        statsHelper.analyze(currentTimeMillis);
    }
}
