/*
 * Buffers battery power intervals and charge events in memory, writes them to a local database,
 * and answers queries that merge stored rows with buffered data. Each polling delta goes to
 * handleUpdatedDelta, which builds an interval from lastUpdateTime to now through
 * updateBatteryStatsLocked. The static bridge methods at the end expose the private handlers for
 * charge, clock, uid-removal and database work to code in the same package. syncToDisk flattens
 * the buffers into device, app, system and event rows, checkDatabase prunes rows older than a
 * week, and trimOverflow caps row counts. Query and dump methods read the database first and then
 * add buffered intervals that fall in range.
 */
package com.sec.android.rensarix.power.api;

import app.monitor3.MonitorManager;
import app.power.FeatureFlags;
import app.power.ProcessManager;
import app.power.RensarixLog;
import app.power.CarrierFeatures;
import app.power3.DateUtils;
import app.batteryhistory.AppHistoryEntry;
import app.batteryhistory.AppUsageDetail;
import app.batteryhistory.AppUsageSummary;
import app.batteryhistory.BatteryEvent;
import app.batteryhistory.BatteryUsageTotals;
import app.batteryhistory.DeviceHistory;
import app.batteryhistory.SystemHistory;
import app.batteryhistory.SystemUsageSummary;
import battery.BatteryStatsSnapshot;
import battery.StatsGeneratorBase;
import batterystats.ChargeEvent;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;

import com.android.internal.os.SemDevicePowerInfo;
import com.android.internal.os.SemUidPowerInfo;
import com.samsung.android.sdhms.SemBatteryEventHistory;
import com.samsung.android.sdhms.SemBatteryStats;
import com.sec.android.rensarix.common.base.IPollingEReceiver;
import com.sec.android.rensarix.common.callback.battery.BatteryStatsUpdateE;
import com.sec.android.rensarix.power.api.database.BatteryDatabase;

import java.io.File;
import java.io.PrintWriter;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BiConsumer;

/**
 * initialize, runInitialPoll and dump lock on this instance, while the constructor runs the
 * startup work on the supplied thread's looper.
 */
public class BatteryStatsCollector {
    private static final String TAG = "m";
    private Context context;
    private Handler handler;

    /**
     * Reference pair of wall-clock and elapsed-realtime readings; handleTimeChanged compares how
     * far each has moved to detect a wall-clock jump.
     */
    private long wallClockBase, elapsedClockBase;

    /**
     * Buffered SemBatteryStats intervals and SemBatteryEventHistory entries held in memory until
     * syncToDisk writes them; raw lists, cast on every read.
     */
    private ArrayList statsList = new ArrayList();
    private ArrayList eventHistoryList = new ArrayList();
    /**
     * Row caps enforced by trimOverflow: 1000 device-history rows and 2000 event rows when the
     * flag is set, otherwise 3000 and 6000; eventLimit is also the wrap point for event ids.
     */
    private static final int statsLimit = FeatureFlags.isFlagSet() ? 1000 : 3000;
    private static final int eventLimit = FeatureFlags.isFlagSet() ? 2000 : 6000;

    private static BatteryStatsCollector instance = null;

    /**
     * -1 differs from any real level, so the first charge message always records events; plugType
     * starts at 0.
     */
    private int batteryLevel = -1;
    private int plugType = 0;

    /**
     * Start of the interval now being gathered; each delta covers lastUpdateTime up to its own
     * timestamp.
     */
    private long lastUpdateTime;
    /**
     * Row counts cached by checkDatabase and trimOverflow for the dump output only; they are not
     * refreshed on insert.
     */
    private AtomicInteger statsRowCount = new AtomicInteger(0);
    private AtomicInteger eventRowCount = new AtomicInteger(0);
    private static BatteryDatabase database;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
    private StatsGeneratorBase pollingCallback;
    /**
     * Last id given to a stored event; it is static and, while still negative, checkDatabase seeds
     * it from the table's last id.
     */
    private static int eventIndex = -1;

    /**
     * Order matters: the static database is set before anything queries it, and the clock bases
     * are read only after initialize. The polling listener is built here but registered later, in
     * runInitialPoll.
     */
    public BatteryStatsCollector(Context context, HandlerThread thread) {
        database = BatteryDatabase.getInstance(context);
        this.context = context;
        this.handler = new Handler(thread.getLooper());
        this.initialize(false);

        wallClockBase = System.currentTimeMillis();
        elapsedClockBase = SystemClock.elapsedRealtime();

        MonitorManager monitorManager = MonitorManager.getInstance(context);
        pollingCallback = new PollingDeltaListener(this);
        monitorManager.processEvent(new PostedEventListener(this));
        monitorManager.processEvent(new PackageDataClearedReceiver(this));
        monitorManager.onPollingTick(new DatabaseSyncListener(this), IPollingEReceiver.IntervalType.INTERVAL_10_MIN);
        monitorManager.processEvent(new TimeSyncListener(this));
        monitorManager.processEvent(new PackageRemovedListener(this));
        monitorManager.processEvent(new EventHistoryRecorder(this));
        monitorManager.processEvent(new SoftResetListener(this));
        // The initial prune and trim run on the handler thread, and polling is registered only
        // after them.
        handler.post(() -> runInitialPoll());
    }

    /**
     * A change in either level or plug state appends both events with one timestamp: type 2
     * carrying the plug value, then type 1 carrying the level. Example: level 50 to 49 with plug
     * unchanged still adds a plug event and a level event.
     */
    private void handleBatteryChanged(ChargeEvent message, long updateTime) {
        boolean eventUpdateFlag = false;
        if (batteryLevel != message.getLevel()) {
            RensarixLog.logDebugTagged(TAG, "handleBatteryChangedLocked " + updateTime + "    BATTERY LEVEL? : " + message.getLevel()
                    + "    BATTERY PLUGGED? : " + message.getPlugged());
            batteryLevel = message.getLevel();
            eventUpdateFlag = true;
        }

        if (plugType != message.getPlugged()) {
            RensarixLog.logDebugTagged(TAG, "handleBatteryChangedLocked, plug state changed from " + plugType + " to " + message.getPlugged());
            plugType = message.getPlugged();
            eventUpdateFlag = true;
        }

        if (eventUpdateFlag) {
            eventHistoryList.add(new SemBatteryEventHistory.Builder().updateTime(updateTime).eventType(2)
                    .eventValue(plugType).build());
            eventHistoryList.add(new SemBatteryEventHistory.Builder().updateTime(updateTime).eventType(1)
                    .eventValue(batteryLevel).build());
        }
    }

    /**
     * Drops the uid's app detail entries from every buffered interval and deletes its stored app
     * history rows; device and system rows, and interval totals, are left as they are.
     */
    private void removeUid(int uid) {
        Iterator it = statsList.iterator();
        while (it.hasNext()) {
            SemBatteryStats statistic = (SemBatteryStats)it.next();
            Iterator detailIterator = statistic.getAppDetailUsages().iterator();
            while (detailIterator.hasNext()) {
                SemBatteryStats.AppDetailUsage stats = (SemBatteryStats.AppDetailUsage)detailIterator.next();
                if (stats.getUid() == uid) {
                    detailIterator.remove();
                    RensarixLog.logDebugTagged(TAG, "UID " + stats.getUid() + " erased from temporary memory " + new Timestamp(statistic.getStartTimestamp()));
                }
            }
        }

        database.getAppHistoryDao().deleteByUid(uid);

    }

    /**
     * Expected wall time is the base plus elapsed time since the base. Example: bases 1,000,000
     * and 5,000, boot now 65,000 gives expected 1,060,000; a wall reading of 1,070,000 gives error
     * 10,000, above 2000 ms, so every stored and buffered timestamp moves by +10,000. The bases
     * are reset whether or not a shift happened.
     */
    private void handleTimeChanged(long currentWall, long currentBoot) {
        RensarixLog.logDebugTagged(TAG, "handleTimeChangedLocked :" + new Timestamp(System.currentTimeMillis()));
        long errorTime = currentWall - (wallClockBase + (currentBoot - elapsedClockBase));
        if (Math.abs(errorTime) > 2000)  {
			RensarixLog.logInfoTagged(TAG, "Event handleTimeChangedLocked will starts.");
            RensarixLog.logDebugTagged(TAG, "handleTimeChangedLocked : system time changed \t" + errorTime);
            this.lastUpdateTime += errorTime;

            shiftTimestamps(errorTime);
			
			RensarixLog.logInfoTagged(TAG, "Event handleTimeChangedLocked finished.");
        }
        wallClockBase = currentWall;
        elapsedClockBase = currentBoot;
    }

    /**
     * Converts one polling snapshot into a buffered interval that ends now, then advances
     * lastUpdateTime so the next delta starts where this one ended.
     */
    private void handleUpdatedDelta(BatteryStatsSnapshot snapshot) {
        long updateTime = System.currentTimeMillis();
        RensarixLog.logInfoTagged(TAG, "handleUpdatedDeltaLocked : " + new Timestamp(lastUpdateTime) + " ~ " + new Timestamp(updateTime) +
                "   reason=" + snapshot.getReason());
        updateBatteryStatsLocked(snapshot.getDevicePower(), snapshot.getUidPowerList(), lastUpdateTime, updateTime);

        // On shutdown a type 4 event is buffered before the flush so it is written too; the
        // buffers are cleared in finally whether or not the write succeeded.
        if (snapshot.getReason() == BatteryStatsUpdateE.UpdateReason.SHUTDOWN) {
            eventHistoryList.add(new SemBatteryEventHistory.Builder().updateTime(updateTime).eventType(4)
                    .eventValue(0).build());

            try {
                syncToDisk();
                trimOverflow();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                statsList.clear();
                eventHistoryList.clear();
            }
        }
        this.lastUpdateTime = updateTime;
    }

    /**
     * Empties both buffers and restarts the interval clock at now; systemBoot only affects the log
     * line.
     */
    private synchronized void initialize(boolean systemBoot) {
        RensarixLog.logDebugTagged(TAG, "Initialize variables, manually : " + systemBoot);
        this.statsList.clear();
        this.eventHistoryList.clear();
        this.lastUpdateTime = System.currentTimeMillis();
    }

    /**
     * Prunes old rows, caps table sizes, then registers polling, all under the instance lock; a
     * database failure is printed and polling is still registered.
     */
    private void runInitialPoll() {
        synchronized (BatteryStatsCollector.this) {
            try {
                checkDatabase(System.currentTimeMillis());
                trimOverflow();
            } catch (Exception e) {
                e.printStackTrace();
            }
            registerPolling();
        }
    }

    /**
     * Arguments are swapped so the sort is descending: a.power 3 and b.power 5 gives compare(5, 3)
     * = 1, placing a after b.
     */
    private static int compareByPower(AppUsageSummary a, AppUsageSummary b) {
        return Double.compare(b.power, a.power);
    }

    /**
     * Rebuilds an AppDetailUsage from a per-uid total; the uid key is unused because the total
     * carries its own uid.
     */
    private static void appendAppDetail(ArrayList res, Integer uid, AppUsageDetail stat) {
        res.add(new SemBatteryStats.AppDetailUsage.Builder().uid(stat.uid).power(stat.power)
                .screenPower(stat.screenPower).fgTime(stat.fgTime).bgTime(stat.bgTime).cpuTime(stat.cpuTime)
                .wakelockTime(stat.wakelockTime).mobilePackets(stat.mobileData).wifiPackets(stat.wifiData).walarm(stat.wakeAlarms)
                .gpsTime(stat.gpsTime).audioTime(stat.audioTime).mobileRadioActiveTime(stat.mobileActive)
                .bluetoothScanCount(stat.bluetoothScans).build());
    }

    private static void appendSysDetail(ArrayList res, Integer type, SystemUsageSummary stat) {
        res.add(new SemBatteryStats.SysDetailUsage.Builder().drainType(stat.drainType).power(stat.power).usedTime(stat.usedTime).build());
    }

    /**
     * Does nothing when pollingCallback is null; otherwise it hands the listener to
     * MonitorManager.
     */
    private void registerPolling() {
        if (pollingCallback != null) {
            RensarixLog.logDebugTagged(TAG, "registerBatteryStatsPolling ");
            MonitorManager.getInstance(context).processEvent(pollingCallback);
        }
    }

    /**
     * Flattens each buffered interval into one device row plus one row per app and per system
     * entry, each tagged with the interval's start and end. Each batch is inserted only when it is
     * non-empty. The buffers are not cleared here.
     */
    private void syncToDisk() {
        Iterator txn_iterator;

        RensarixLog.logDebugTagged(TAG, "sync in-memory data to disk");
        ArrayList batteryStatsList = new ArrayList();
        ArrayList appStatsList = new ArrayList();
        ArrayList sysStatsList = new ArrayList();
        Iterator iterator = statsList.iterator();

        while (iterator.hasNext()) {
            SemBatteryStats stats = (SemBatteryStats)iterator.next();
            long startTime = stats.getStartTimestamp();
            long endTime = stats.getEndTimestamp();

            batteryStatsList.add(new DeviceHistory(stats));
            Iterator txnIterator = stats.getAppDetailUsages().iterator();

            while (txnIterator.hasNext()) {
                appStatsList.add(new AppHistoryEntry(startTime, endTime, (SemBatteryStats.AppDetailUsage)txnIterator.next()));
            }

            txn_iterator = stats.getSysDetailUsages().iterator();

            while (txn_iterator.hasNext()) {
                sysStatsList.add(new SystemHistory(startTime, endTime, (SemBatteryStats.SysDetailUsage)txn_iterator.next()));
            }
        }

        if (!batteryStatsList.isEmpty()) {
            database.getDeviceHistoryDao().insertEvents(batteryStatsList);
        }

        if (!appStatsList.isEmpty()) {
            database.getAppHistoryDao().insertAll(appStatsList);
        }


        if (!sysStatsList.isEmpty()) {
            database.getSystemHistoryDao().insertAll(sysStatsList);
        }

        // Local list shadowing the field; the field is read through this.eventHistoryList below.
        ArrayList eventHistoryList = new ArrayList();
        Iterator i = this.eventHistoryList.iterator();
        while (i.hasNext()) {
            SemBatteryEventHistory batteryEventHistory = (SemBatteryEventHistory) i.next();
            // event indexes wrap around at the event limit
            if (eventIndex >= eventLimit) {
                eventIndex = 1;
            } else {
                eventIndex = eventIndex + 1;
            }

            eventHistoryList.add(new BatteryEvent(eventIndex,batteryEventHistory.getUpdatedTimestamp(),
                    batteryEventHistory.getType(), batteryEventHistory.getValue()));
        }

        if (!eventHistoryList.isEmpty()) {
            database.getBatteryEventDao().insertAll(eventHistoryList);
        }
    }

    /**
     * Moves stored rows in all four tables and every buffered item by the same offset, so stored
     * and buffered times stay comparable after a clock jump.
     */
    private void shiftTimestamps(long error) {

        database.getAppHistoryDao().shiftTimes(error);
        database.getDeviceHistoryDao().shiftTimes(error);
        database.getSystemHistoryDao().shiftTimes(error);
        database.getBatteryEventDao().shiftUpdateTimes(error);

        Iterator iterator = statsList.iterator();
        while (iterator.hasNext()){
            SemBatteryStats stats = (SemBatteryStats)iterator.next();

            stats.shiftTimestamp(error);
        }

        iterator = eventHistoryList.iterator();
        while (iterator.hasNext()){
            SemBatteryEventHistory eventHistory = (SemBatteryEventHistory)iterator.next();

            eventHistory.shiftTimestamp(error);
        }
    }

    private void checkDatabase(long currentTime) {
		RensarixLog.logInfoTagged(TAG, "Polling event checkDatabaseLocked will starts.");
        // Clamped at zero so the window start never goes negative.
        long threshold = Math.max(0, currentTime - 604800000L); // keep the last 7 days

        database.getAppHistoryDao().deleteOutside(threshold, currentTime);

        database.getDeviceHistoryDao().deleteOutside(threshold, currentTime);

        database.getSystemHistoryDao().deleteOutside(threshold, currentTime);

        database.getBatteryEventDao().deleteOutside(threshold, currentTime);

        // Counts are read after pruning so the dump reports the post-cleanup sizes.
        this.statsRowCount.set(database.getDeviceHistoryDao().getCount());
        this.eventRowCount.set(database.getBatteryEventDao().getCount());

        // Seeded only once, so later syncToDisk calls continue numbering from the stored ids.
        if (eventIndex < 0) {
            eventIndex = database.getBatteryEventDao().getLastId();
        }
		
		RensarixLog.logInfoTagged(TAG, "Polling event checkDatabaseLocked finished.");
    }
	
	/**
	 * Prints two adjacent intervals: the day found by getDayBoundary for the time 24 hours ago,
	 * ending one millisecond before its end boundary, and then from that boundary up to now.
	 */
	private void dumpRecentStats(PrintWriter pw) {
		
		long now = System.currentTimeMillis();
		
		long after24H = now - 86400000L;
		
		long day1Start = DateUtils.getDayBoundary(after24H, false);
		long day1End = DateUtils.getDayBoundary(after24H, true) - 1;
		
		long day2Start = day1End + 1;
		long day2End = now;
		
		dumpInterval(pw, day1Start, day1End);
		dumpInterval(pw, day2Start, day2End);
	}

    /**
     * Starts from database totals for the range, then folds in buffered intervals whose start
     * second lies within the range, merging app usage by uid. Nothing is printed when the totals
     * are not valid.
     */
    private void dumpInterval(PrintWriter pw, long startTime, long endTime) {
		
		BatteryUsageTotals stats = new BatteryUsageTotals(database.getDeviceHistoryDao().getSummary(startTime, endTime));
		HashMap appStats = (HashMap)(database.getAppHistoryDao().queryAppPowerTotals(startTime, endTime));
		
		for (SemBatteryStats stat : (ArrayList<SemBatteryStats>) this.statsList) {
            // Compares whole seconds, so an interval starting at 12:00:00.900 still matches an end
            // bound of 12:00:00.100.
            if (stat.getStartTimestamp() / 1000 < startTime / 1000 || stat.getStartTimestamp() / 1000 > endTime / 1000) {
				continue;
			}
			stats.accumulate(stat);
			
			for(SemBatteryStats.AppDetailUsage app : stat.getAppDetailUsages()) {
				int uid = app.getUid();
				if (appStats.containsKey(uid)) {
					AppUsageSummary appStat = (AppUsageSummary) appStats.get(uid);
					appStat.addUsage(app);
					
					appStats.put(uid, appStat);
				} else{
					appStats.put(uid, new AppUsageSummary(app));
				}
			}
		}
		
		if (!stats.isValid()) {
            return;
		}

        pw.println("Stats from " + this.dateFormat.format(stats.startTime) + " to " + this.dateFormat.format(stats.endTime));
        pw.println("  Time on battery: " + DateUtils.formatDuration(stats.screenOnTime + stats.screenOffTime));
        pw.println("  Time on battery screen off: " + DateUtils.formatDuration(stats.screenOffTime));
        pw.println(String.format("  Battery use(%%) total: %s", DateUtils.formatTenths(stats.screenOnDischarge + stats.screenOffDischarge)));
        pw.println(String.format("  Battery use(%%) while screen off: %s", DateUtils.formatTenths(stats.screenOffDischarge)));
        pw.println(String.format("  Estimated total power: %.2f", stats.totalPower));
        pw.println(String.format("  Estimated screen power: %.2f", stats.screenPower));

        // At most five apps are listed; after the descending sort, rows with zero or negative
        // power are skipped.
        int top = Math.min(appStats.size(), 5);
        if (appStats.isEmpty()){
            return;
        }

        pw.println(String.format("  %-10s | %-10s | %-15s | %-15s | %s", "UID", "POWER", "Foreground Time"
                , "Background Time", "Package Name"));

        // sort by most consumed battery
        List<AppUsageSummary> topApps = new ArrayList<>(appStats.values());
        topApps.sort((a, b) -> compareByPower(a, b));

        for (int i=0; i < top; i++) {
            if (topApps.get(i).power > 0)
            pw.println(String.format("  %10d | %10.2f | %15s | %15s |    %s", topApps.get(i).uid, topApps.get(i).power,
                    DateUtils.formatDuration(topApps.get(i).fgTime),
                    DateUtils.formatDuration(topApps.get(i).bgTime),
                    ProcessManager.resolvePackageName(context, topApps.get(i).uid)));
        }
        pw.println("");
    }
	
	/**
	 * Walks nine days from seven days ago up to today, oldest first, and prints only days whose
	 * merged total power is positive.
	 */
	private void dumpDailySummary(PrintWriter pw) {
        long currentTime = System.currentTimeMillis();

		pw.println("Daily Summary");
		pw.println(String.format("  %-18s | %-18s | %-10s | %-14s | %-14s | %-15s | %-15s", "Start Time"
				, "End Time", "Power", "On Discharge", "Off Discharge", "On Time", "Off Time"));
		for(int day = 7; day >= 0; day--) {
            long time = currentTime - day * 86400000L;
			long startTime = DateUtils.getDayBoundary(time, false);
			long endTime = DateUtils.getDayBoundary(time, true);
			BatteryUsageTotals summary = new BatteryUsageTotals(database.getDeviceHistoryDao().getSummary(startTime, endTime));
			
			if (!statsList.isEmpty()) {
				for (SemBatteryStats stat : (ArrayList<SemBatteryStats>) this.statsList) {
                    if (stat.getStartTimestamp() / 1000 < startTime / 1000
                            || stat.getStartTimestamp() / 1000 > endTime / 1000) {
						continue;
					} 
					summary.accumulate(stat);
				}
			}
			
			if (summary.totalPower > 0) {
				pw.println(String.format("  %18s | %18s | %10.2f | %14s | %14s | %15s | %15s", this.dateFormat.format(summary.startTime)
						, this.dateFormat.format(summary.endTime), summary.totalPower, DateUtils.formatTenths(summary.screenOnDischarge), DateUtils.formatTenths(summary.screenOffDischarge)
						, DateUtils.formatDuration(summary.screenOnTime), DateUtils.formatDuration(summary.screenOffTime)));
			}
		}
		pw.println("");
	}

    /**
     * Builds seven daily summaries; index 0 is the day containing endTime and each following index
     * is one day earlier. Each day merges stored totals with buffered intervals whose start lies
     * in [day start, day end), summing app usage by uid and system usage by drain type.
     */
    private ArrayList getSummarizedBatteryStats(long endTime, boolean details) {
		RensarixLog.logInfoTagged(TAG, "Event getSummarizedBatteryStats will starts.");
        ArrayList res = new ArrayList(7);
            for(int day = 0; day < 7; day++) {
                long time = endTime - ((long)day * 86400000L);
                long startTime = DateUtils.getDayBoundary(time, false);
                long endTimeInDay = DateUtils.getDayBoundary(time, true);
                DeviceHistory summary = database.getDeviceHistoryDao().getDeviceHistory(startTime, endTimeInDay);
                HashMap appStats = (HashMap)database.getAppHistoryDao().queryAppTotals(startTime, endTimeInDay);
                HashMap sysStats = (HashMap)database.getSystemHistoryDao().getTotalsMap(startTime, endTimeInDay);
                if (!statsList.isEmpty()) {
                    for (SemBatteryStats stat : (ArrayList<SemBatteryStats>)this.statsList) {
                        // Half-open range, so an interval starting exactly at the day's end
                        // boundary counts toward the next day only.
                        if (stat.getStartTimestamp() < startTime || stat.getStartTimestamp() >= endTimeInDay) {
                            continue;
                        }
						
						summary.accumulate(stat);
						
                        for (SemBatteryStats.AppDetailUsage app : stat.getAppDetailUsages()){
                            int uid = app.getUid();
                            if (appStats.containsKey(uid)) {
                                AppUsageDetail appStat = (AppUsageDetail) appStats.get(uid);
                                appStat.addUsage(app);
                                appStats.put(uid, appStat);
                            } else { // Insert new usage
                                appStats.put(uid, new AppUsageDetail(app));
                            }
                        }

                        for (SemBatteryStats.SysDetailUsage sys : stat.getSysDetailUsages()) {
                            int drainType = sys.getDrainType();
                            if (sysStats.containsKey(drainType)) {
                                SystemUsageSummary sysStat = (SystemUsageSummary) sysStats.get(drainType);
                                sysStat.addUsage(sys);
                                sysStats.put(drainType, sysStat);
                            } else {
                                sysStats.put(drainType, new SystemUsageSummary(sys));
                            }
                        }
                    }
                }

                // Without details both lists stay empty, so the summary carries totals only.
                ArrayList appDetailUsages = new ArrayList();
                if (details) {
                    appStats.forEach((BiConsumer<Integer, AppUsageDetail>) (uid, stat) -> {
                        appendAppDetail(appDetailUsages, uid, stat);
                    });
                }

                ArrayList sysDetailUsages = new ArrayList();
                if (details) {
                    sysStats.forEach((BiConsumer<Integer, SystemUsageSummary>) (type, stat) -> {
                        appendSysDetail(sysDetailUsages, type, stat);
                    });
                }

                // Indexed add in ascending day order, so the position equals the day offset.
                res.add(day, new SemBatteryStats.Builder().beginTime(summary.startTime).endTime(summary.endTime)
                        .totalPowerUsage(summary.totalPower).screenPowerUsage(summary.screenPower).screenOnTime(summary.screenOnTime)
                        .screenOffTime(summary.screenOffTime).screenOnDischarge(summary.screenOnDischarge)
                        .screenOffDischarge(summary.screenOffDischarge).appDetailList(appDetailUsages).sysDetailList(sysDetailUsages)
                        .build());
        }
        RensarixLog.logInfoTagged(TAG, "Event getSummarizedBatteryStats finished.");

        return res;
    }


    /**
     * Covers event types 1, 2 and 4 as bits (1|2|4); getBatteryEventHistory returns nothing for a
     * larger mask.
     */
    public int getMaxEventMask() {
        return 7;
    }

    /**
     * Caps each table by deleting rows older than the timestamp the DAO reports at the overflow
     * offset. Example with eventLimit 6000 and 6050 rows: overflow 50, so rows before the time at
     * offset 50 are removed.
     */
    void trimOverflow() {
        String tag;
        int overflow;
		RensarixLog.logInfoTagged(TAG, "Polling event checkDatabaseOverflow will starts.");
        int currentRows = database.getBatteryEventDao().getCount();
        // Events are stored in the table behind getBatteryEventDao, the one syncToDisk writes
        // BatteryEvent rows to.
        if (currentRows > eventLimit) {
            overflow = Math.max(0, currentRows - eventLimit);
            long thresholdTime = database.getBatteryEventDao().getTimeAtOffset(overflow);
            tag = TAG;
            RensarixLog.logInfoTagged(tag, String.format("Found overflow db %s diff=%d    ThresholdTime=%d", "event_database", currentRows - eventLimit, thresholdTime));

            database.getBatteryEventDao().deleteBefore(thresholdTime);

            this.eventRowCount.set(database.getBatteryEventDao().getCount());

        }

        // The device-history threshold is applied to the app and system tables too, so all three
        // are trimmed at the same time boundary.
        currentRows = database.getDeviceHistoryDao().getCount();
        if (currentRows > statsLimit){
            overflow = Math.max(0, currentRows - statsLimit);
            long thresholdTime = database.getDeviceHistoryDao().getTimeAtOffset(overflow);
            tag = TAG;
            RensarixLog.logInfoTagged(tag, String.format("Found overflow db %s diff=%d    ThresholdTime=%d", "stats_database", currentRows - statsLimit, thresholdTime));
            database.getAppHistoryDao().deleteBefore(thresholdTime);
            database.getDeviceHistoryDao().deleteBefore(thresholdTime);
            database.getSystemHistoryDao().deleteBefore(thresholdTime);

            this.statsRowCount.set(database.getDeviceHistoryDao().getCount());
        }
		RensarixLog.logInfoTagged(TAG, "Polling event checkDatabaseOverflow finished.");
    }

    /**
     * Copies the database with its -wal and -shm files, then prints the recent and daily reports.
     * Each step has its own try, so one failure does not stop the rest.
     */
    public synchronized void dump(PrintWriter pw) {
        pw.println("\n\n[Batterystats Collector]");
        try {
            File file = context.getDatabasePath("sec_batterystats_history");
            CarrierFeatures.copyFile(file.getAbsolutePath(),"/data/log/sec_batterystats_history");
            CarrierFeatures.copyFile(file.getAbsolutePath()+"-wal","/data/log/sec_batterystats_history-wal");
            CarrierFeatures.copyFile(file.getAbsolutePath()+"-shm","/data/log/sec_batterystats_history-shm");
        } catch(Exception e) {
			RensarixLog.logDebugTagged(TAG, "e = " + e.getMessage());
        }
        try {
            this.dumpRecentStats(pw);
        } catch (Exception e) {
             RensarixLog.logDebugTagged(TAG, "e = " + e.getMessage());
        }
        try {
            this.dumpDailySummary(pw);
        } catch (Exception e) {
            RensarixLog.logDebugTagged(TAG, "e = " + e.getMessage());
        }
        // The row counts are the cached values from the last prune or trim.
        pw.println(String.format("  # of intervalBatteryStats : %d / %d", statsRowCount.get(), statsLimit));
        pw.println(String.format("  # of batteryEventHistoryData : %d / %d%n", eventRowCount.get(), eventLimit));
    }

    /**
     * Builds one interval from a delta. Apps at or below 0.05 power are dropped, and foreground
     * time is narrowed to screen time with the rest moved to background. Example: fg 100, screen
     * 60, bg 20 gives fg 60 and bg 60.
     */
    void updateBatteryStatsLocked(SemDevicePowerInfo deviceData, ArrayList appData, long startTime, long endTime) {

        ArrayList appDetailUsages = new ArrayList();
        ArrayList sysDetailUsages = new ArrayList();

        double totalAppPower = 0.0;
        for (SemUidPowerInfo appInfo : (ArrayList<SemUidPowerInfo>) appData){
            if (appInfo.smearedPower > 0.05d) {
                RensarixLog.logDebugTagged(TAG, "appInfo uid=" + appInfo.uid + " power =" + appInfo.smearedPower);
                totalAppPower += appInfo.smearedPower;

                long correctedFgTime = appInfo.screenTime;
                long correctedBgTime = appInfo.bgTime + (appInfo.fgTime - appInfo.screenTime);
                appDetailUsages.add(new SemBatteryStats.AppDetailUsage.Builder().uid(appInfo.uid).power(appInfo.smearedPower)
                        .screenPower(appInfo.screenPower).fgTime(correctedFgTime).bgTime(correctedBgTime).cpuTime(appInfo.cpuTime)
                        .wakelockTime(appInfo.wakelockTime).mobilePackets(appInfo.mobilePackets).wifiPackets(appInfo.wifiPackets)
                        .walarm(appInfo.wakeupAlarm).gpsTime(appInfo.gpsTime).audioTime(appInfo.audioTime)
                        .mobileRadioActiveTime(appInfo.mobileActive).bluetoothScanCount(appInfo.btScan).build());
            }
        }

        if (deviceData.phonePower > 0.05d) {
            sysDetailUsages.add(new SemBatteryStats.SysDetailUsage.Builder().drainType(1).power(deviceData.phonePower)
                    .usedTime(deviceData.phoneOnTime).build());
        }
        if (deviceData.aodPower > 0.05d) {
            sysDetailUsages.add(new SemBatteryStats.SysDetailUsage.Builder().drainType(3).power(deviceData.aodPower)
                    .usedTime(deviceData.aodTime).build());
        }

        if (deviceData.wifiPower > 0.05d) {
            sysDetailUsages.add(new SemBatteryStats.SysDetailUsage.Builder().drainType(5).power(deviceData.wifiPower)
                    .usedTime(deviceData.wifiOnTime).build());
        }

        // Idle time is divided by 1000 before storing; the other used times are passed unchanged.
        if (deviceData.idlePower > 0.05d) {
            sysDetailUsages.add(new SemBatteryStats.SysDetailUsage.Builder().drainType(7).power(deviceData.idlePower)
                    .usedTime(deviceData.idleTime / 1000L).build());
        }

        if (deviceData.powersharePower > 0.05d) {
            sysDetailUsages.add(new SemBatteryStats.SysDetailUsage.Builder().drainType(8).power(deviceData.powersharePower)
                    .usedTime(deviceData.powershareTime).build());
        }

        // Total power is at least the sum of kept app power, so app entries never exceed the
        // total; intervals at or below 0.05 are not buffered.
        double totalPower = Math.max(Math.max(deviceData.totalPower, 0.0d), totalAppPower);
        if (totalPower > 0.05d) {
            SemBatteryStats stat = new SemBatteryStats(startTime, endTime, totalPower, Math.max(deviceData.screenPower, 0.0d),
                    Math.max(deviceData.screenOnTime, 0L), Math.max(deviceData.screenOffTime, 0L), Math.max(deviceData.screenOnDischarge, 0),
                    Math.max(deviceData.screenOffDischarge, 0), Math.max(deviceData.screenOnCount, 0), Math.max(deviceData.screenHighBrightnessTime, 0L),
                    Math.max(deviceData.hrrAlwaysTime, 0L), (appDetailUsages.size() > 0 ? appDetailUsages : null), (sysDetailUsages.size() > 0 ? sysDetailUsages : null));

            this.statsList.add(stat);
        }
    }

    /**
     * Returns nothing for an empty or reversed range or a mask above 7. Stored events are kept
     * when their type shares a bit with the mask; for example, mask 3 keeps level and plug events
     * but not shutdown.
     */
    public ArrayList getBatteryEventHistory(long startTime, long endTime, int eventMask) {
        ArrayList res = new ArrayList();

        if (startTime >= endTime || eventMask > getMaxEventMask()) {
            return res;
        }

        ArrayList eventList = (ArrayList) (database.getBatteryEventDao().getEventsBetween(startTime, endTime));

         if (!eventList.isEmpty()) {
            Iterator iterator = eventList.iterator();

           while (iterator.hasNext()){
                BatteryEvent event = (BatteryEvent)iterator.next();
               if ((event.eventType & eventMask) > 0) {
                   res.add(new SemBatteryEventHistory.Builder().updateTime(event.updateTime).eventType(event.eventType)
                           .eventValue(event.eventValue).build());
               }
            }

        }

        Iterator iterator = this.eventHistoryList.iterator();

        while (iterator.hasNext()){
            SemBatteryEventHistory eventHistory = (SemBatteryEventHistory)iterator.next();

            // Buffered events are filtered by whole-second time range only.
            if (eventHistory.getUpdatedTimestamp() /1000 >= startTime /1000 && eventHistory.getUpdatedTimestamp() /1000 <= endTime /1000) {
                res.add(eventHistory);
            }
        }

        return res;
    }

    /**
     * summaryType 1 returns seven daily summaries ending at endTime and ignores startTime. Any
     * other type returns each stored interval in range, followed by buffered intervals whose start
     * second is in range.
     */
    public ArrayList getBatteryStatsInternal(int summaryType, long startTime, long endTime, boolean isDetail) {
        String tag;
		RensarixLog.logInfoTagged(TAG, "Event getBatteryStatsInternal will starts. type=" + summaryType);
        ArrayList res = new ArrayList();


            if(startTime >= endTime){
                return res;
            }
            if (summaryType == 1) {
                return getSummarizedBatteryStats(endTime, isDetail);

            } else {
                List batteryStats = database.getDeviceHistoryDao().getEventsBetween(startTime, endTime);


            if (!batteryStats.isEmpty()) {
                // App and system rows are grouped by interval start time, which links them to
                // their device row.
                HashMap appListByDetail = new HashMap(this.database.getAppHistoryDao().queryAppRecords(startTime, endTime));
                HashMap sysListByUid = new HashMap(this.database.getSystemHistoryDao().getHistoryMap(startTime, endTime));
                Iterator iterator = batteryStats.iterator();

                while (iterator.hasNext()){
                    DeviceHistory stat = (DeviceHistory)iterator.next();

                    long beginTs = stat.startTime;
                    ArrayList appDetailUsages = new ArrayList();
                    ArrayList sysDetailUsages = new ArrayList();

                    if (isDetail) {
                        if (appListByDetail.containsKey(beginTs)) {
                            List appList = (List) appListByDetail.get(beginTs);
                            Iterator appIterator = appList.iterator();

                            while (appIterator.hasNext()){
                                AppHistoryEntry entry = (AppHistoryEntry)appIterator.next();

                                appDetailUsages.add(new SemBatteryStats.AppDetailUsage.Builder().uid(entry.uid)
                                        .power(entry.power).screenPower(entry.screenPower).fgTime(entry.fgTime)
                                        .bgTime(entry.bgTime).cpuTime(entry.cpuTime).wakelockTime(entry.wakelockTime)
                                        .mobilePackets(entry.mobilePacket).wifiPackets(entry.wifiPacket).walarm(entry.wakeupAlarm)
                                        .gpsTime(entry.gpsTime).audioTime(entry.audioTime).mobileRadioActiveTime(entry.mobileActive)
                                        .bluetoothScanCount(entry.bluetoothScan).build());
                            }
                        } else {
                            // An interval with no stored app rows gets a single zero-valued entry,
                            // so detailed results never carry an empty app list.
                            appDetailUsages.add(new SemBatteryStats.AppDetailUsage(0));
                        }

                        if (sysListByUid.containsKey(beginTs)) {
                            List sysList = (List) sysListByUid.get(beginTs);
                            Iterator sysIterator = sysList.iterator();

                            while (sysIterator.hasNext()){
                                SystemHistory entry = (SystemHistory)sysIterator.next();

                                sysDetailUsages.add(new SemBatteryStats.SysDetailUsage.Builder().drainType(entry.drainType).power(entry.power).usedTime(entry.usedTime).build());
                            }
                        } else {
                            sysDetailUsages.add(new SemBatteryStats.SysDetailUsage(0));
                        }
                    }

                    res.add(new SemBatteryStats(beginTs, stat.endTime, stat.totalPower, stat.screenPower, stat.screenOnTime, stat.screenOffTime, stat.screenOnDischarge, stat.screenOffDischarge, appDetailUsages, sysDetailUsages));
                }
            }

            for (SemBatteryStats stats : (ArrayList<SemBatteryStats>)this.statsList) {
                if (stats.getStartTimestamp() / 1000 >= startTime / 1000 && stats.getStartTimestamp() / 1000 <= endTime / 1000) {
                        res.add(stats);
                }
            }
            }

        tag = TAG;
        RensarixLog.logInfoTagged(tag, "Event getBatteryStatsInternal finished.");

        return res;
    }

    /**
     * Package-level bridges giving same-package code access to private state and handlers; the
     * list getters return the live buffers, not copies.
     */
    static String getTag() {
        return TAG;
    }

    static Handler getHandler(BatteryStatsCollector collector) {
        return collector.handler;
    }

    static ArrayList getStatsList(BatteryStatsCollector collector) {
        return collector.statsList;
    }

    static ArrayList getEventHistoryList(BatteryStatsCollector collector) {
        return collector.eventHistoryList;
    }

    /**
     * Returns lastUpdateTime, the start of the interval being gathered.
     */
    static long getStartTime(BatteryStatsCollector collector) {
        return collector.lastUpdateTime;
    }

    static void callSyncToDisk(BatteryStatsCollector collector) {
        collector.syncToDisk();
    }

    static void callCheckDatabase(BatteryStatsCollector collector, long currentTime) {
        collector.checkDatabase(currentTime);
    }

    static void callInitialize(BatteryStatsCollector collector, boolean systemBoot) {
        collector.initialize(systemBoot);
    }

    static void callRemoveUid(BatteryStatsCollector collector, int uid) {
        collector.removeUid(uid);
    }

    static void callHandleUpdatedDelta(BatteryStatsCollector collector, BatteryStatsSnapshot snapshot) {
        collector.handleUpdatedDelta(snapshot);
    }

    static void callHandleTimeChanged(BatteryStatsCollector collector, long currentWall, long currentBoot) {
        collector.handleTimeChanged(currentWall, currentBoot);
    }

    static void callHandleBatteryChanged(BatteryStatsCollector collector, ChargeEvent event, long updateTime) {
        collector.handleBatteryChanged(event, updateTime);
    }
}
