/*
 * Buffers thermal, CPU-frequency, process-usage, network-usage and overheat-reason samples in
 * memory, persists them to a ThermalDatabase and rebuilds API objects from it for time-range
 * queries. The public record methods post work to the recorder's Handler, where the add helpers
 * append to static copy-on-write buffers under one shared lock. flushPendingRecords later writes
 * every buffer through its DAO with cycling row ids and then clears them. The constructor
 * registers four listener objects with MonitorManager, one of them through onPollingTick at a
 * ten-minute interval, and posts loadSequenceNumbers so the id counters are read from the
 * database. Other methods prune rows outside a three-day window, shift stored timestamps after
 * wall-clock jumps and copy the database files out.
 */
package com.sec.android.rensarix.thermal.api;

import app.power.RensarixLog;
import app.power.CarrierFeatures;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;

import com.samsung.android.sdhms.SemNetworkUsageStats;
import com.samsung.android.sdhms.SemNetworkUsageStats.NetworkUsageHistoryItem;
import com.samsung.android.sdhms.SemProcessUsageStats;
import com.samsung.android.sdhms.SemProcessUsageStats.ProcessUsageHistoryItem;
import com.samsung.android.sdhms.SemThermalStats;
import com.samsung.android.sdhms.SemThermalStats.CpuMaxFrequencyThrottledHistoryItem;
import com.samsung.android.sdhms.SemThermalStats.TemperatureHistoryItem;
import com.sec.android.rensarix.OverheatReasonInternal;
import com.sec.android.rensarix.common.base.IPollingEReceiver;
import com.sec.android.rensarix.thermal.api.database.ThermalDatabase;
import com.sec.android.rensarix.thermal.siop.Temperature;

import app.manager.ThermalFeatureFlags;
import app.monitor3.MonitorManager;
import app.netstat.CpuMaxRecord;
import app.netstat.CpuStatRecord;
import app.netstat.NetstatEntity;
import app.netstat.OverheatRow;
import app.netstat.TemperatureRecord;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Only one instance is kept, created through initInstance. The buffers and id counters are static
 * and shared by all code in the class, while the handler and the window start times belong to the
 * instance.
 */
public class ThermalStatsRecorder {
    static final String LOG_TAG = "h";
    private static final Object lock = new Object();
    private static ThermalStatsRecorder instance = null;
    private static ThermalDatabase database = null;
    /**
     * Each sequence counter starts at -1, meaning not yet loaded; loadSequenceNumbers replaces it
     * with the latest stored id, or 0 if that DAO call throws.
     */
    private static int cpuFreqSeq = -1;
    private static int networkUsageSeq = -1;
    /**
     * Pending buffers are filled on the handler thread and drained by flushPendingRecords; a
     * CopyOnWriteArrayList iterator walks a snapshot, so appends during a flush cannot break the
     * iteration.
     */
    private static CopyOnWriteArrayList<OverheatReasonInternal> overheatReasons = new CopyOnWriteArrayList<>();
    private static CopyOnWriteArrayList<CpuMaxFrequencyThrottledHistoryItem> cpuFreqHistory = new CopyOnWriteArrayList<>();
    private static CopyOnWriteArrayList<SemProcessUsageStats> processUsageHistory = new CopyOnWriteArrayList<>();
    private static CopyOnWriteArrayList<SemNetworkUsageStats> networkUsageHistory = new CopyOnWriteArrayList<>();
    private static int temperatureSeq = -1;
    private static CopyOnWriteArrayList<TemperatureHistoryItem> temperatureHistory = new CopyOnWriteArrayList<>();
    private static int processUsageSeq = -1;
    /**
     * Every record call is turned into a task on this handler, so buffer appends and window
     * updates happen on its thread.
     */
    private Handler handler;
    /**
     * Last wall-clock and elapsed-realtime pair, used by handleTimeChangedLocked as the baseline
     * for detecting a clock jump.
     */
    private long lastElapsedMillis;
    private long lastWallClockMillis;
    /**
     * Start of the current network and process windows; each snapshot ends at the current time,
     * and the next window starts there.
     */
    private long networkStartMillis;
    private long processStartMillis;
    private long processUptimeStart;

    public ThermalStatsRecorder(Context context, Handler handler) {
        database = ThermalDatabase.getInstance(context);
        this.handler = handler;
        MonitorManager gMonitorManager = MonitorManager.getInstance(context);
        gMonitorManager.processEvent(new DateChangeListener(this));
        gMonitorManager.processEvent(new TimeChangeListener(this));
        gMonitorManager.onPollingTick(new PeriodicSaveLogListener(this), IPollingEReceiver.IntervalType.INTERVAL_10_MIN);
        gMonitorManager.processEvent(new SaveLogEventListener(this));
        // Windows start at construction time, so the first snapshot of each kind covers the span
        // from here to its own capture.
        this.processStartMillis = System.currentTimeMillis();
        this.networkStartMillis = System.currentTimeMillis();
        this.processUptimeStart = SystemClock.uptimeMillis();
        this.lastWallClockMillis = System.currentTimeMillis();
        this.lastElapsedMillis = SystemClock.elapsedRealtime();
        // Posted rather than called directly so the DAO reads run on the handler thread; the
        // handler runs its plain posts in order, so record tasks posted later run after the
        // counters are loaded.
        this.handler.post(() -> loadSequenceNumbers());
    }

    static Handler getHandler(ThermalStatsRecorder recorder) {
        return recorder.handler;
    }

    /**
     * One lock guards the buffers, the counters and the database queries; returning it lets other
     * code in the package serialize with them.
     */
    static Object getLock() {
        return lock;
    }

    /**
     * Stops at the first DAO that throws. Shifts that already succeeded are kept.
     */
    private void shiftTimestamps(long offset) {
        try {
            database.getTemperatureDao().shiftTemperatureTimestamps(offset);
            database.getCpuMaxDao().shiftCpuMaxTimestamps(offset);
            database.getCpuStatDao().shiftCpuStatTimes(offset);
            database.getNetStatDao().shiftNetStatTimes(offset);
            database.getOverheatReasonDao().shiftTimes(offset);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null until initInstance has run once.
     */
    public static synchronized ThermalStatsRecorder getInstance() {
        ThermalStatsRecorder recorder;
        synchronized (ThermalStatsRecorder.class) {
            recorder = instance;
        }
        return recorder;
    }

    /**
     * Only the first call constructs a recorder; later calls return the existing one and ignore
     * their context and handler arguments.
     */
    public static synchronized ThermalStatsRecorder initInstance(Context context, Handler handler) {
        ThermalStatsRecorder recorder;
        synchronized (ThermalStatsRecorder.class) {
            if (instance == null) {
                instance = new ThermalStatsRecorder(context, handler);
            }
            recorder = instance;
        }
        return recorder;
    }

    /**
     * A counter is loaded only while it is still negative, so a repeated call never rewinds a
     * counter that a flush has already advanced.
     */
    private static void loadSequenceNumbers() {
        synchronized (lock) {
            if (cpuFreqSeq < 0) {
                try {
                    cpuFreqSeq = database.getCpuMaxDao().getLatestCpuMaxId();
                } catch (Exception e) {
                    cpuFreqSeq = 0;
                }
            }
            if (temperatureSeq < 0) {
                try {
                    temperatureSeq = database.getTemperatureDao().getLatestTemperatureId();
                } catch (Exception e2) {
                    temperatureSeq = 0;
                }
            }
            if (processUsageSeq < 0) {
                try {
                    processUsageSeq = database.getCpuStatDao().getLatestCpuStatId();
                } catch (Exception e3) {
                    processUsageSeq = 0;
                }
            }
            if (networkUsageSeq < 0) {
                try {
                    networkUsageSeq = database.getNetStatDao().getLatestNetStatId();
                } catch (Exception e4) {
                    networkUsageSeq = 0;
                }
            }
        }
    }

    /**
     * The timestamp is the wall-clock time when the task runs on the handler, not when
     * recordCpuMaxFrequency was called.
     */
    private static void addCpuMaxFrequency(int cpuMaxFreq) {
        synchronized (lock) {
            cpuFreqHistory.add(new CpuMaxFrequencyThrottledHistoryItem.Builder().updatedTime(System.currentTimeMillis()).cpuMaxFrequency(cpuMaxFreq).build());
        }
    }

    private static void addOverheatReason(OverheatReasonInternal overheatReason) {
        synchronized (lock) {
            overheatReasons.add(overheatReason);
        }
    }

    /**
     * The timestamp comes from the caller, but the reading is taken when the task runs: from LRP2
     * when legacyOverride is set, otherwise from LRP.
     */
    private static void addTemperatureSample(long currentTime) {
        synchronized (lock) {
            if (ThermalFeatureFlags.legacyOverride) {
                temperatureHistory.add(new TemperatureHistoryItem.Builder().updatedTime(currentTime).skinTemperature(Temperature.LRP2.getProcessedTemp()).build());
            } else {
                temperatureHistory.add(new TemperatureHistoryItem.Builder().updatedTime(currentTime).skinTemperature(Temperature.LRP.getProcessedTemp()).build());
            }
        }
    }

    /**
     * Each snapshot spans from the previous window end to now; for example, with
     * networkStartMillis at 1,000 and now at 601,000, it covers 1,000 to 601,000.
     */
    private void addNetworkUsageSnapshot(ArrayList<NetworkUsageHistoryItem> stats) {
        long currentTime = System.currentTimeMillis();
        synchronized (lock) {
            networkUsageHistory.add(new SemNetworkUsageStats.Builder().startTimestamp(this.networkStartMillis).endTimestamp(currentTime).networkUsageHistoryList(stats).build());
        }
        // The next window begins where this one ended, so consecutive snapshots tile the timeline
        // without gaps.
        this.networkStartMillis = currentTime;
    }

    /**
     * Start and end are wall-clock times, but uptime is the uptimeMillis delta, which excludes
     * deep sleep; with an uptime start of 50,000 and a current value of 80,000, uptime is 30,000,
     * however far the wall clock moved.
     */
    private void addProcessUsageSnapshot(long cpuTime, ArrayList<ProcessUsageHistoryItem> usage) {
        long currentTime = System.currentTimeMillis();
        long aup = SystemClock.uptimeMillis();
        synchronized (lock) {
            processUsageHistory.add(new SemProcessUsageStats.Builder().startTimestamp(this.processStartMillis).endTimestamp(currentTime).uptime(aup - this.processUptimeStart).cpuTime(cpuTime).processUsageHistoryList(usage).build());
        }
        this.processStartMillis = currentTime;
        this.processUptimeStart = aup;
    }

    /**
     * Does nothing while every buffer is empty or no instance exists; otherwise writes
     * temperature, CPU-max, process, network and overheat data in that order.
     */
    public static void flushPendingRecords() {
        if ((!temperatureHistory.isEmpty() || !cpuFreqHistory.isEmpty() || !processUsageHistory.isEmpty() || !networkUsageHistory.isEmpty() || !overheatReasons.isEmpty()) && instance != null) {
            try {
                // Row ids cycle from 1 to 8000
                Iterator<TemperatureHistoryItem> it = temperatureHistory.iterator();
                while (it.hasNext()) {
                    TemperatureHistoryItem item = it.next();
                    // The counter is advanced before each insert and wraps to 1 after 8000; for
                    // example, 7999 gives id 8000, and the next row gets id 1.
                    temperatureSeq = temperatureSeq < 8000 ? temperatureSeq + 1 : 1;
                    database.getTemperatureDao().insertTemperature(temperatureSeq, item.getUpdatedTimestamp(), item.getSkinTemperature());
                }
                Iterator<SemThermalStats.CpuMaxFrequencyThrottledHistoryItem> it2 = cpuFreqHistory.iterator();
                while (it2.hasNext()) {
                    SemThermalStats.CpuMaxFrequencyThrottledHistoryItem item2 = it2.next();
                    cpuFreqSeq = cpuFreqSeq < 8000 ? cpuFreqSeq + 1 : 1;
                    database.getCpuMaxDao().insertCpuMax(cpuFreqSeq, item2.getUpdatedTimestamp(), item2.getCpuMaxFrequency());
                }
                Iterator<SemProcessUsageStats> it3 = processUsageHistory.iterator();
                while (it3.hasNext()) {
                    SemProcessUsageStats item3 = it3.next();
                    // One row is written per process item, each carrying its snapshot's window,
                    // uptime and cpuTime, so a snapshot of three processes consumes three ids.
                    for (ProcessUsageHistoryItem item4 : item3.getProcessUsageHistoryList()) {
                        processUsageSeq = processUsageSeq < 8000 ? processUsageSeq + 1 : 1;
                        database.getCpuStatDao().insertCpuStat(processUsageSeq, item3.getStartTimestamp(), item3.getEndTimestamp(), item3.getUptime(), item3.getCpuTime(), item4.getProcessName(), item4.getUid(), item4.getPid(), item4.getUsage());
                    }
                }
                Iterator<SemNetworkUsageStats> it4 = networkUsageHistory.iterator();
                while (it4.hasNext()) {
                    SemNetworkUsageStats item5 = it4.next();
                    for (NetworkUsageHistoryItem item6 : item5.getNetworkUsageHistoryList()) {
                        networkUsageSeq = networkUsageSeq < 8000 ? networkUsageSeq + 1 : 1;
                        database.getNetStatDao().insertNetStat(networkUsageSeq, item5.getStartTimestamp(), item5.getEndTimestamp(), item6.getPackageName(), item6.getUid(), item6.getUsage());
                    }
                }
                Iterator<OverheatReasonInternal> it5 = overheatReasons.iterator();
                while (it5.hasNext()) {
                    OverheatReasonInternal item7 = it5.next();
                    long startTimestamp = item7.getBeginTime();
                    long finishTimestamp = item7.getEndTime();
                    // Each present reason field becomes its own row with a type code and the value
                    // as text, all sharing the begin and end times. Charger and environment are
                    // written only when positive, network and process app only when non-empty, and
                    // camera, game and navigation app only when non-null. getOverheatReasons maps
                    // the same codes back.
                    if (item7.getChargerType() > 0) {
                        database.getOverheatReasonDao().insert(new OverheatRow(startTimestamp, finishTimestamp, 1, String.valueOf(item7.getChargerType())));
                    }
                    // getNetworkApp and getProcessApp are dereferenced, so a null value here
                    // throws and sends the flush into the catch below.
                    if (item7.getNetworkApp().length() > 0) {
                        database.getOverheatReasonDao().insert(new OverheatRow(startTimestamp, finishTimestamp, 2, item7.getNetworkApp()));
                    }
                    if (item7.getProcessApp().length() > 0) {
                        database.getOverheatReasonDao().insert(new OverheatRow(startTimestamp, finishTimestamp, 4, item7.getProcessApp()));
                    }
                    if (item7.getCameraApp() != null) {
                        database.getOverheatReasonDao().insert(new OverheatRow(startTimestamp, finishTimestamp, 65536, item7.getCameraApp()));
                    }
                    if (item7.getGameApp() != null) {
                        database.getOverheatReasonDao().insert(new OverheatRow(startTimestamp, finishTimestamp, 131072, item7.getGameApp()));
                    }
                    if (item7.getNavigationApp() != null) {
                        database.getOverheatReasonDao().insert(new OverheatRow(startTimestamp, finishTimestamp, 262144, item7.getNavigationApp()));
                    }
                    if (item7.getEnvironmentType() > 0) {
                        database.getOverheatReasonDao().insert(new OverheatRow(startTimestamp, finishTimestamp, 8, String.valueOf(item7.getEnvironmentType())));
                    }
                }
                // The clears run only after every insert succeeds. If any insert throws, all
                // buffers are kept for the next flush, while rows already inserted and counters
                // already advanced stay, so a retry writes those items again under new ids.
                temperatureHistory.clear();
                cpuFreqHistory.clear();
                processUsageHistory.clear();
                networkUsageHistory.clear();
                overheatReasons.clear();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * An empty list posts nothing and leaves networkStartMillis unchanged, so the next non-empty
     * snapshot also spans the skipped interval.
     */
    public void recordNetworkUsage(ArrayList<NetworkUsageHistoryItem> stats) {
        if (!stats.isEmpty()) {
            this.handler.post(() -> addNetworkUsageSnapshot(stats));
        }
    }

    /**
     * An empty list posts nothing and leaves the process window unchanged, so the next snapshot's
     * window and uptime include the skipped interval.
     */
    public void recordProcessUsage(ArrayList<ProcessUsageHistoryItem> usage, long cpuTime) {
        if (!usage.isEmpty()) {
            this.handler.post(() -> addProcessUsageSnapshot(cpuTime, usage));
        }
    }

    /**
     * Deletes rows outside the range from l to currentTime in all five tables. It returns true
     * only if every DAO succeeds; the first exception stops the pruning, leaving later tables
     * untouched, and returns false.
     */
    boolean handleDateChangedLocked(long currentTime) {
        // Keep the last three days
        long l = currentTime - 259200000;
        // Clamped so a currentTime below three days never gives a negative bound; for example,
        // 100,000,000 gives l = -159,200,000, which becomes 0.
        if (l < 0) {
            l = 0;
        }
        try {
            database.getTemperatureDao().deleteTemperatureOutsideRange(l, currentTime);
            database.getCpuMaxDao().deleteCpuMaxOutsideRange(l, currentTime);
            database.getCpuStatDao().deleteCpuStatOutsideRange(l, currentTime);
            database.getNetStatDao().deleteNetStatOutsideRange(l, currentTime);
            database.getOverheatReasonDao().deleteOutside(l, currentTime);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Compares the actual wall clock with the expected one; e.g. last wall 1,000,000 and elapsed
     * 500, now elapsed 10,500 gives expected 1,010,000; a wallclock of 1,070,000 gives lag 60,000,
     * so every stored timestamp shifts by 60,000.
     */
    boolean handleTimeChangedLocked(long wallclock, long elapsedRealtime) {
        // Detect a wall clock jump against the elapsed realtime
        long expectedWallClock = this.lastWallClockMillis + (elapsedRealtime - this.lastElapsedMillis);
        long lag = wallclock - expectedWallClock;
        // The baseline is updated before the threshold test, so drifts of up to 2000 ms are
        // absorbed at each call and never shifted.
        this.lastElapsedMillis = elapsedRealtime;
        this.lastWallClockMillis = wallclock;
        if (Math.abs(lag) <= 2000) {
            return false;
        }
        shiftTimestamps(lag);
        // Both windows restart at the new wall-clock time so the next snapshot does not span the
        // jump.
        this.processStartMillis = System.currentTimeMillis();
        this.networkStartMillis = System.currentTimeMillis();
        return true;
    }

    /**
     * The -wal and -shm companions are copied too because SQLite in write-ahead mode can hold
     * recent writes in the -wal file rather than the main file. A failed copy is only logged, and
     * any copies after it are skipped.
     */
    public void exportDatabaseFiles(Context context) {
        try {
            File dbFile = context.getDatabasePath("thermal_log");
            CarrierFeatures.copyFile(dbFile.getAbsolutePath(), "/data/log/thermal_log");
            CarrierFeatures.copyFile(dbFile.getAbsolutePath() + "-wal", "/data/log/thermal_log-wal");
            CarrierFeatures.copyFile(dbFile.getAbsolutePath() + "-shm", "/data/log/thermal_log-shm");
        } catch (Exception e) {
            RensarixLog.logDebugTagged(LOG_TAG, "e = " + e.getMessage());
        }
    }

    /**
     * Returns an empty list when start is not before end. Otherwise it rebuilds snapshots from the
     * stored rows by grouping consecutive rows that share a startTime; for example, start times
     * 10, 10 and 20 yield two stats objects, holding two items and one item.
     */
    public ArrayList<SemNetworkUsageStats> getNetworkUsageHistory(long start, long end) {
        long currStartTime;
        long currEndTime;
        ArrayList<SemNetworkUsageStats> resultlist = new ArrayList<>();
        ArrayList<NetworkUsageHistoryItem> list = new ArrayList<>();
        if (start >= end) {
            return resultlist;
        }
        synchronized (lock) {
            ArrayList<NetstatEntity> arrayList = (ArrayList) database.getNetStatDao().getNetStatInRange(start, end);
            if (arrayList != null && !arrayList.isEmpty()) {
                currStartTime = -1;
                currEndTime = -1;
                try {
                    Iterator it = arrayList.iterator();
                    while (it.hasNext()) {
                        NetstatEntity entity = (NetstatEntity) it.next();
                        // -1 marks that no group is open yet, so the first row opens a group
                        // without emitting an empty one.
                        if (currStartTime != entity.startTime) {
                            if (currStartTime != -1) {
                                resultlist.add(new SemNetworkUsageStats.Builder().startTimestamp(currStartTime).endTimestamp(currEndTime).networkUsageHistoryList(list).build());
                            }
                            list.clear();
                            currStartTime = entity.startTime;
                            currEndTime = entity.endTime;
                        }
                        list.add(new NetworkUsageHistoryItem.Builder().packageName(entity.packageName).uid(entity.uid).usage(entity.netUsage).build());
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                } catch (Throwable th) {
                    if (!list.isEmpty()) {
                        resultlist.add(new SemNetworkUsageStats.Builder().startTimestamp(currStartTime).endTimestamp(currEndTime).networkUsageHistoryList(list).build());
                    }
                    throw th;
                }
                // The last group has no following row to trigger its emission, so it is added
                // here.
                if (!list.isEmpty()) {
                    resultlist.add(new SemNetworkUsageStats.Builder().startTimestamp(currStartTime).endTimestamp(currEndTime).networkUsageHistoryList(list).build());
                }
            }
        }
        return resultlist;
    }

    /**
     * Each value returned by queryBetween is passed to queryByStartTime, and the rows found are
     * merged into one OverheatReasonInternal using the first row's times. Types that are absent
     * stay 0 or null. A non-numeric charger or environment value throws in parseInt, which stops
     * the loop and returns the reasons built so far.
     */
    public ArrayList<OverheatReasonInternal> getOverheatReasons(long start, long end) {
        ArrayList<OverheatReasonInternal> reasons = new ArrayList<>();
        synchronized (lock) {
            ArrayList<Long> ids = (ArrayList) database.getOverheatReasonDao().queryBetween(start, end);
            if (ids != null) {
                try {
                    Iterator<Long> it = ids.iterator();
                    while (it.hasNext()) {
                        long id = it.next().longValue();
                        ArrayList<OverheatRow> rows = (ArrayList) database.getOverheatReasonDao().queryByStartTime(id);
                        if (rows != null && !rows.isEmpty()) {
                            long begin = rows.get(0).startTime;
                            long end2 = rows.get(0).endTime;
                            int charger = 0;
                            int env = 0;
                            String cam = null;
                            String gam = null;
                            String nav = null;
                            String net = null;
                            String prc = null;
                            Iterator<OverheatRow> items = rows.iterator();
                            while (items.hasNext()) {
                                OverheatRow item = items.next();
                                switch (item.type) {
                                    case 1:
                                        charger = Integer.parseInt(item.reason);
                                        break;
                                    case 2:
                                        net = item.reason;
                                        break;
                                    case 4:
                                        prc = item.reason;
                                        break;
                                    case 8:
                                        env = Integer.parseInt(item.reason);
                                        break;
                                    case 65536:
                                        cam = item.reason;
                                        break;
                                    case 131072:
                                        gam = item.reason;
                                        break;
                                    case 262144:
                                        nav = item.reason;
                                        break;
                                }
                            }
                            reasons.add(new OverheatReasonInternal(begin, end2, charger, cam, gam, nav, net, prc, env));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return reasons;
    }

    /**
     * Returns an empty list when start is not before end. Otherwise it groups consecutive rows by
     * startTime, as getNetworkUsageHistory does, taking endTime, uptime and cpuTime from each
     * group's first row.
     */
    public ArrayList<SemProcessUsageStats> getProcessUsageHistory(long start, long end) {
        long currentStartTime;
        long currentEndTime;
        long currentUptime;
        long currentCpuTime;
        ArrayList<SemProcessUsageStats> statsList = new ArrayList<>();
        ArrayList<ProcessUsageHistoryItem> itemList = new ArrayList<>();
        if (start >= end) {
            return statsList;
        }
        synchronized (lock) {
            ArrayList<CpuStatRecord> arrayList = (ArrayList) database.getCpuStatDao().getCpuStatInRange(start, end);
            if (arrayList != null && !arrayList.isEmpty()) {
                currentStartTime = -1;
                currentEndTime = -1;
                currentUptime = -1;
                currentCpuTime = -1;
                try {
                    Iterator it = arrayList.iterator();
                    while (it.hasNext()) {
                        CpuStatRecord rec = (CpuStatRecord) it.next();
                        if (currentStartTime != rec.startTime) {
                            if (currentStartTime != -1) {
                                statsList.add(new SemProcessUsageStats.Builder().startTimestamp(currentStartTime).endTimestamp(currentEndTime).uptime(currentUptime).cpuTime(currentCpuTime).processUsageHistoryList(itemList).build());
                            }
                            itemList.clear();
                            currentStartTime = rec.startTime;
                            currentEndTime = rec.endTime;
                            currentUptime = rec.uptime;
                            currentCpuTime = rec.cpuTime;
                        }
                        itemList.add(new ProcessUsageHistoryItem.Builder().processName(rec.processName).uid(rec.uid).pid(rec.pid).usage(rec.processUsage).build());
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                } catch (Throwable th) {
                    if (!itemList.isEmpty()) {
                        statsList.add(new SemProcessUsageStats.Builder().startTimestamp(currentStartTime).endTimestamp(currentEndTime).uptime(currentUptime).cpuTime(currentCpuTime).processUsageHistoryList(itemList).build());
                    }
                    throw th;
                }
                if (!itemList.isEmpty()) {
                    statsList.add(new SemProcessUsageStats.Builder().startTimestamp(currentStartTime).endTimestamp(currentEndTime).uptime(currentUptime).cpuTime(currentCpuTime).processUsageHistoryList(itemList).build());
                }
            }
        }
        return statsList;
    }

    /**
     * Always returns a list with exactly one SemThermalStats. Its temperature and CPU-frequency
     * lists are empty when no rows match, and they are partly filled if a query throws.
     */
    public ArrayList<SemThermalStats> getThermalStats(long start, long end) {
        ArrayList<SemThermalStats> resultList = new ArrayList<>();
        ArrayList<TemperatureHistoryItem> tempList = new ArrayList<>();
        ArrayList<CpuMaxFrequencyThrottledHistoryItem> cpuFreqList = new ArrayList<>();
        synchronized (lock) {
            try {
                ArrayList<TemperatureRecord> arrayList = (ArrayList) database.getTemperatureDao().getTemperatureInRange(start, end);
                if (arrayList != null) {
                    Iterator it = arrayList.iterator();
                    while (it.hasNext()) {
                        TemperatureRecord rec = (TemperatureRecord) it.next();
                        tempList.add(new TemperatureHistoryItem.Builder().updatedTime(rec.timestamp).skinTemperature(rec.skinTemp).build());
                    }
                }
                ArrayList<CpuMaxRecord> arrayList2 = (ArrayList) database.getCpuMaxDao().getCpuMaxInRange(start, end);
                if (arrayList2 != null) {
                    Iterator it2 = arrayList2.iterator();
                    while (it2.hasNext()) {
                        CpuMaxRecord rec2 = (CpuMaxRecord) it2.next();
                        cpuFreqList.add(new CpuMaxFrequencyThrottledHistoryItem.Builder().updatedTime(rec2.timestamp).cpuMaxFrequency(rec2.cpuMax).build());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            resultList.add(new SemThermalStats.Builder().tempHistoryList(tempList).cpuFreqHistoryList(cpuFreqList).build());
        }
        return resultList;
    }

    /**
     * Only posts the value; the timestamp is taken when the handler runs the task.
     */
    public void recordCpuMaxFrequency(int cpuMaxFreq) {
        this.handler.post(() -> addCpuMaxFrequency(cpuMaxFreq));
    }

    public void recordOverheatReason(OverheatReasonInternal overheatReason) {
        this.handler.post(() -> addOverheatReason(overheatReason));
    }

    public void recordTemperature(long currentTime) {
        this.handler.post(() -> addTemperatureSample(currentTime));
    }
}
