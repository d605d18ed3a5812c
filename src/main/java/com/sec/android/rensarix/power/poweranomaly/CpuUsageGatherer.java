/*
 * Turns each list of CPU tracker snapshots given to handleUidList into per-uid CPU percentages and
 * anomaly tracking. accumulateUptime must run first, since it sets lastTime, the elapsed time that
 * evaluateUsage divides each uid's summed time by. High-usage uids outside the foreground are
 * counted in the StatsCache map and checked for reporting when their run of high passes ends. The
 * same pass extends static per-uid background and foreground histories. It stores a
 * PowerStatsRecord in a config's counters when every slice of that config's window reaches its
 * limit. onUidStateChanged separately fills the background and exempt uid maps these histories
 * consult.
 */
package com.sec.android.rensarix.power.poweranomaly;

import android.app.ActivityManager;
import android.os.CpuStatsInfo;
import android.os.CpuTrackerInfo;

import batterystats2.PowerStatsRecord;
import app.power3.AnomalyThreshold;
import app.power3.ConfigRecord;
import app.power3.PowerConfigManager;
import cpuusage.CpuTrackerResult;
import app.power.FeatureFlags;
import app.power.ProcessManager;
import app.power.RensarixLog;
import app.power.CarrierFeatures;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;

public class CpuUsageGatherer extends CpuUsageMonitor {
    /**
     * Per-uid totals for the latest pass, keyed by uid. Rebuilt in accumulateCpuStats, read by
     * dumpAppList, and static so every instance shares it.
     */
    private static final HashMap cpuRecords = new HashMap();
    /**
     * Uid to list of per-pass CPU times, each entry treated as ten minutes; cleared whenever a
     * pass runs while charging.
     */
    private static HashMap bgCpuTimeList = new HashMap();
    /**
     * Foreground counterpart of the background history. It is cleared while charging or whenever
     * the screen is off.
     */
    private static HashMap fgCpuTimeList = new HashMap();
    /**
     * Uids whose background samples are skipped. Filled through trackBackgroundUid and emptied at
     * the end of each uncharged updateBackgroundHistory.
     */
    private static ConcurrentHashMap exemptUids = new ConcurrentHashMap();
    /**
     * Uids tracked as background, filled through trackBackgroundUid and pruned when a pass finds
     * no running process for them.
     */
    private static ConcurrentHashMap backgroundUids = new ConcurrentHashMap();
    /**
     * Every uid with a running process, refreshed by getForegroundProcessUids. It is used as a
     * set, with the same uid as key and value.
     */
    private HashMap runningUids = new HashMap();
    /**
     * Uids with a qualifying record in the background or experimental screen-off counters. It is
     * rebuilt before the histories update, and both history methods skip writing records for these
     * uids.
     */
    private ArrayList excludedUids = new ArrayList();

    public CpuUsageGatherer(PowerAnomalyManager anomalyHandler) {
        super(anomalyHandler, "GathererApp", "UCPU");
    }

    /**
     * Adapter for HashMap.forEach that ignores the uid key; addUsageEntry is identical and serves
     * dumpAppList.
     */
    private static void addEntry(ArrayList entries, Integer uid, UsageRecord record) {
        entries.add(record);
    }

    /**
     * Highest CPU time first; swapping the arguments to Long.compare gives the descending order.
     */
    private static int compareByCpuTime(UsageRecord a, UsageRecord b) {
        return Long.compare(b.time, a.time);
    }

    private static void addUsageEntry(ArrayList entries, Integer uid, UsageRecord record) {
        entries.add(record);
    }

    /**
     * Highest percentage first, used only by the dump.
     */
    private static int compareByUsage(UsageRecord a, UsageRecord b) {
        return Double.compare(b.power, a.power);
    }

    /**
     * A uid qualifies unless its record was made while charging and its screenTime is more than 30
     * s old. For example, a charging record with screenTime 40 s ago is left out, while a record
     * made off the charger always counts. The uid is read from the record's count field, and
     * duplicates are skipped.
     */
    private void collectExcludedUids() {
        this.excludedUids.clear();
        long currentTime = System.currentTimeMillis();
        String experimentalFeature = Controllers.AnomalyType.EXPERIMENTAL_EXCESSIVE_CPU_USAGE_SCREEN_OFF.feature;
        String feature = Controllers.AnomalyType.EXCESSIVE_CPU_USAGE_IN_BACKGROUND.feature;
        Iterator iterator = PowerConfigManager.records.iterator();
        while (iterator.hasNext()) {
            ConfigRecord configRecord = (ConfigRecord) iterator.next();
            if (configRecord.configs.get(experimentalFeature) != null && configRecord.counters.get(experimentalFeature) != null) {
                for (PowerStatsRecord powerStats : (Collection<PowerStatsRecord>) ((HashMap) configRecord.counters.get(experimentalFeature)).values()) {
                    if ((!powerStats.charging || currentTime - powerStats.screenTime <= 30000L) && !this.excludedUids.contains(powerStats.count)) {
                        this.excludedUids.add(Integer.valueOf(powerStats.count));
                    }
                }
            }
            if (configRecord.configs.get(feature) != null && configRecord.counters.get(feature) != null) {
                for (PowerStatsRecord powerStats : (Collection<PowerStatsRecord>) ((HashMap) configRecord.counters.get(feature)).values()) {
                    if ((!powerStats.charging || currentTime - powerStats.screenTime <= 30000L) && !this.excludedUids.contains(powerStats.count)) {
                        this.excludedUids.add(Integer.valueOf(powerStats.count));
                    }
                }
            }
        }
    }

    /**
     * Logs each entry with its package, usage and version name, then removes it, so the list is
     * empty afterwards.
     */
    private void sendCpuUsageReports(ArrayList reportList) {
        Iterator iterator = reportList.iterator();
        while (iterator.hasNext()) {
            AppInfo appInfo = (AppInfo) iterator.next();
            String packageName = appInfo.packageName;
            String versionName = CarrierFeatures.getVersionName(this.context, packageName);
            RensarixLog.logInfoTagged(this.tag, "sendCpuUsageReportInternal :: " + packageName + " " + appInfo.cpuUsage + versionName);
            iterator.remove();
        }
    }

    /**
     * Wraps one entry in a fresh list; nothing is logged when shouldReport refuses it.
     */
    private void reportEntry(AppInfo appInfo) {
        ArrayList reportList = new ArrayList();
        if (shouldReport(reportList, appInfo)) {
            sendCpuUsageReports(reportList);
        }
    }

    /**
     * startIndex is a count: the last startIndex snapshots are summed, so size 5 and count 2 visit
     * indices 4 and 3. accumulateUptime returns either 0 or the full list size, so in practice
     * every snapshot is covered. Each uid's user and system times add into one UsageRecord, whose
     * lastSuspendCount holds the uid.
     */
    private void accumulateCpuStats(ArrayList cpuResults, int startIndex) {
        int offset = cpuResults.size() - 1;
        cpuRecords.clear();
        for (int i = offset; i > offset - startIndex; i--) {
            CpuTrackerInfo trackerInfo = ((CpuTrackerResult) cpuResults.get(i)).getTrackerInfo();
            for (CpuStatsInfo info : (ArrayList<CpuStatsInfo>) (ArrayList) trackerInfo.curCpuStatsList) {
                HashMap hashMap = cpuRecords;
                if (hashMap.containsKey(info.uid)) {
                    ((UsageRecord) hashMap.get(info.uid)).time += info.rel_utime + info.rel_stime;
                } else {
                    UsageRecord record = new UsageRecord();
                    record.lastSuspendCount = info.uid;
                    // These -1 values are carried into a new AppInfo in updateTopUsage.
                    record.count = -1;
                    record.lastShutdownCount = -1;
                    record.time = info.rel_utime + info.rel_stime;
                    hashMap.put(Integer.valueOf(record.lastSuspendCount), record);
                }
            }
        }
    }

    /**
     * Usage is cpuTime × 100 / lastTime, rounded to two places, so 1500 over 10000 gives 15.00. If
     * lastTime is 0, usage stays 0 and power is left untouched.
     */
    private void evaluateUsage(ArrayList resultList, ArrayList highUsageList, HashMap bgCpuUsageMap, HashMap fgCpuUsageMap) {
        for (int i = 0; i < resultList.size(); i++) {
            UsageRecord record = (UsageRecord) resultList.get(i);
            double usage = 0.0;
            long cpuTime = record.time;
            if (this.lastTime > 0) {
                // Locale.ENGLISH keeps '.' as the decimal separator, so parseDouble can read the
                // formatted text back.
                usage = Double.parseDouble(String.format(Locale.ENGLISH, "%.2f", Double.valueOf((double) (cpuTime * 100) / this.lastTime)));
                record.power = usage;
            }
            if (usage >= PowerConfigManager.cpuUsageBackupLimit.getCountValue()) {
                highUsageList.add(record);
            }
            // Foreground samples are taken for every uid, but only while the screen is on and no
            // screen-off count is pending. updateForegroundHistory clears its lists in the
            // opposite case.
            if (!this.screenOff && this.screenOffCount == 0) {
                fgCpuUsageMap.put(Integer.valueOf(record.lastSuspendCount), Integer.valueOf((int) cpuTime));
            }
            // A background sample needs a tracked background uid that is not exempt, the same
            // rules updateBackgroundHistory uses to drop histories.
            if (backgroundUids.get(Integer.valueOf(record.lastSuspendCount)) != null && exemptUids.get(Integer.valueOf(record.lastSuspendCount)) == null) {
                bgCpuUsageMap.put(Integer.valueOf(record.lastSuspendCount), Integer.valueOf((int) cpuTime));
                AnomalyUtils.debugLog(this.tag, "uid = " + record.lastSuspendCount + ", cpuTime usage : " + cpuTime);
            }
        }
    }

    /**
     * Returns false without touching any map when accumulateUptime finds no usable snapshot. That
     * call must come first because it sets lastTime for evaluateUsage.
     */
    private boolean updateTopUsage(ArrayList snapshot) {
        HashMap backgroundUsageMap = new HashMap();
        HashMap foregroundUsageMap = new HashMap();
        int usageCount = accumulateUptime(snapshot);
        if (usageCount == 0) {
            return false;
        }
        accumulateCpuStats(snapshot, usageCount);
        ArrayList sortedUsageList = new ArrayList();
        cpuRecords.forEach((BiConsumer<Integer, UsageRecord>) (key, value) -> addEntry(sortedUsageList, key, value));
        sortedUsageList.sort((Comparator<UsageRecord>) (a, b) -> compareByCpuTime(a, b));
        ArrayList topUsageList = new ArrayList();
        evaluateUsage(sortedUsageList, topUsageList, backgroundUsageMap, foregroundUsageMap);
        // In the StatsCache map, the excluded flag marks entries that were high again this pass.
        // Every flag starts false here, and only the loop below sets it.
        HashMap videoCallAppMap = StatsCache.getCurrentMap();
        Iterator iterator = videoCallAppMap.entrySet().iterator();
        while (iterator.hasNext()) {
            ((AppInfo) ((Map.Entry) iterator.next()).getValue()).excluded = false;
        }
        ArrayList foregroundUids = getForegroundProcessUids();
        // Only high-usage uids outside the foreground count. Among those, uids below 10000 or
        // freezable ones are tracked, and the rest are only logged.
        for (int i = 0; i < topUsageList.size(); i++) {
            UsageRecord record = (UsageRecord) topUsageList.get(i);
            if (!foregroundUids.contains(Integer.valueOf(record.lastSuspendCount))) {
                if (record.lastSuspendCount < 10000 || isFreezableUid2(record.lastSuspendCount)) {
                    AppInfo appInfo = (AppInfo) videoCallAppMap.get(Integer.valueOf(record.lastSuspendCount));
                    // An existing entry has its count raised and its usage refreshed. A new entry
                    // starts at count 1 with the resolved package name.
                    if (appInfo != null && record.lastSuspendCount == appInfo.uid) {
                        appInfo.excluded = true;
                        appInfo.anomalyCount++;
                        appInfo.cpuUsage = record.power;
                    } else {
                        String packageName = ProcessManager.resolvePackageName(this.context, record.lastSuspendCount);
                        AppInfo newAppInfo = new AppInfo(record.count, record.lastShutdownCount, record.lastSuspendCount, record.name, packageName, record.state, record.power);
                        newAppInfo.excluded = true;
                        newAppInfo.anomalyCount++;
                        videoCallAppMap.put(Integer.valueOf(record.lastSuspendCount), newAppInfo);
                        RensarixLog.logDebugTagged(this.tag, "put in getTopUsageList " + newAppInfo.format());
                    }
                } else {
                    RensarixLog.logInfoTagged(this.tag, "This App has floating or onScreen window [" + record.count + "][" + record.lastSuspendCount + "] ");
                }
            }
        }
        // Entries left unflagged have ended their run of high passes, so each is checked once by
        // reportEntry and then dropped. For example, with a threshold of 3, a uid that is high for
        // four passes is logged on the fifth pass, when it falls below the limit.
        Iterator videoIterator = videoCallAppMap.entrySet().iterator();
        while (videoIterator.hasNext()) {
            AppInfo appInfo = (AppInfo) ((Map.Entry) videoIterator.next()).getValue();
            if (!appInfo.excluded) {
                reportEntry(appInfo);
                videoIterator.remove();
            }
        }
        // runningUids was rebuilt by getForegroundProcessUids above, so background uids with no
        // running process are dropped together with their exemption. An empty process list drops
        // every background uid.
        Iterator backgroundIterator = backgroundUids.entrySet().iterator();
        while (backgroundIterator.hasNext()) {
            int uid = ((Integer) ((Map.Entry) backgroundIterator.next()).getKey()).intValue();
            if (this.runningUids.get(Integer.valueOf(uid)) == null) {
                backgroundIterator.remove();
                if (exemptUids.get(Integer.valueOf(uid)) != null) {
                    exemptUids.remove(Integer.valueOf(uid));
                }
            }
        }
        // excludedUids must be rebuilt before either history reads it.
        collectExcludedUids();
        updateBackgroundHistory(backgroundUsageMap);
        updateForegroundHistory(foregroundUsageMap);
        return true;
    }

    /**
     * Skipped when FeatureFlags.isDisabled(). While charging or with the screen off the histories
     * are discarded, so a window only ever covers an unplugged, screen-on stretch.
     */
    private void updateForegroundHistory(HashMap fgCpuUsageMap) {
        if (FeatureFlags.isDisabled()) {
            return;
        }
        if (PowerGatherer.charging || this.screenOff || this.screenOffCount > 0) {
            fgCpuTimeList.clear();
            return;
        }
        String feature = Controllers.AnomalyType.EXPERIMENTAL_EXCESSIVE_UID_CPU_USAGE_SCREEN_OFF.feature;
        // For each tracked uid and each config with a threshold for this feature, the window is
        // getPeriodSeconds() × getCount() × 60000 ms. For example, 20 and 3 give 3,600,000 ms,
        // which is six ten-minute entries.
        for (Map.Entry fgUsageEntry : (Set<Map.Entry>) fgCpuTimeList.entrySet()) {
            ArrayList cpuTimeList = (ArrayList) fgUsageEntry.getValue();
            int uid = ((Integer) fgUsageEntry.getKey()).intValue();
            int configIndex = 0;
            long maxConfigCount = 0;
            for (ConfigRecord configRecord : (ArrayList<ConfigRecord>) PowerConfigManager.records) {
                if (configRecord.configs.get(feature) == null) {
                    configIndex++;
                } else {
                    long period = ((long) ((AnomalyThreshold) configRecord.configs.get(feature)).getPeriodSeconds()) * ((long) ((AnomalyThreshold) configRecord.configs.get(feature)).getCount()) * 60000L;
                    int periodInMinutes = ((AnomalyThreshold) configRecord.configs.get(feature)).getLimitValue();
                    int configCount = ((AnomalyThreshold) configRecord.configs.get(feature)).getCount();
                    // Each history entry stands for ten minutes
                    if ((((long) cpuTimeList.size()) * 600000L) < period) {
                        // While the list is shorter than the window, the sample is simply
                        // appended. A uid absent this pass appends null, which the slice sums
                        // count as 0.
                        cpuTimeList.add((Integer) fgCpuUsageMap.get(Integer.valueOf(uid)));
                        configIndex++;
                    } else {
                        // Once the list is full, the oldest entry is dropped before the new sample
                        // is added.
                        cpuTimeList.remove(0);
                        cpuTimeList.add(fgCpuUsageMap.get(Integer.valueOf(uid)) != null ? (Integer) fgCpuUsageMap.get(Integer.valueOf(uid)) : 0);
                        // The window is the last period/600000 entries of the list.
                        int startIndex = (int) (cpuTimeList.size() - (period / 600000L));
                        if (maxConfigCount < period / 600000L) {
                            maxConfigCount = period / 600000L;
                        }
                        // Split the window into equal slices; every slice has to reach the limit
                        long[] cpuTimeValues = new long[configCount];
                        int exceedCount = 0;
                        long totalExceedTime = 0;
                        for (int i = 0; i < configCount; i++) {
                            // Slice i covers (size − startIndex)/configCount entries starting at
                            // startIndex. For example, size 6, startIndex 0 and count 3 give
                            // [0,2), [2,4) and [4,6). Remainder entries past the last slice are
                            // not summed.
                            int startPoint = ((cpuTimeList.size() - startIndex) / configCount * i) + startIndex;
                            int endPoint = startPoint + ((cpuTimeList.size() - startIndex) / configCount);
                            while (true) {
                                if (startPoint >= endPoint) {
                                    break;
                                }
                                cpuTimeValues[i] = cpuTimeValues[i] + (cpuTimeList.get(startPoint) != null ? (Integer) cpuTimeList.get(startPoint) : 0);
                                AnomalyUtils.debugLog(this.tag, "Fg uid(" + uid + ") : " + cpuTimeValues[i] + "(added " + (cpuTimeList.get(startPoint) != null ? (Integer) cpuTimeList.get(startPoint) : 0) + ")");
                                startPoint++;
                            }
                            AnomalyUtils.debugLog(this.tag, "[Config " + configIndex + "] Fg excessive cpuusage uid(" + uid + ") : " + cpuTimeValues[i]);
                            // A slice passes when its sum reaches getLimitValue() × 60000, so a
                            // limit of 9 needs 540,000.
                            if (cpuTimeValues[i] >= periodInMinutes * 60000L) {
                                exceedCount++;
                                totalExceedTime += cpuTimeValues[i];
                            }
                        }
                        // Every slice must pass and the uid must be absent from excludedUids. The
                        // uid's existing counter record is reused when present; otherwise a new
                        // one is made.
                        if (exceedCount >= configCount && !this.excludedUids.contains(Integer.valueOf(uid))) {
                            PowerStatsRecord record = null;
                            if (configRecord.counters.get(feature) != null) {
                                record = (PowerStatsRecord) ((HashMap) configRecord.counters.get(feature)).get(Integer.valueOf(uid));
                            }
                            if (record == null) {
                                record = new PowerStatsRecord();
                            }
                            // totalTime holds the detection time, count the uid, wakeTime the sum
                            // of passing slices and cpuTime the window length.
                            record.totalTime = System.currentTimeMillis();
                            record.count = uid;
                            record.wakeTime = totalExceedTime;
                            record.cpuTime = period;
                            record.type = ProcessManager.resolvePackageName(this.context, uid);
                            if (record.type != null && !"null".equals(record.type)) {
                            }
                            ((HashMap) configRecord.counters.get(feature)).put(Integer.valueOf(uid), record);
                            RensarixLog.logDebugTagged(this.tag, "Fg excessive cpuusage 15% for 1hour from " + record.type + ", " + uid);
                        }
                        configIndex++;
                    }
                }
            }
            // Each history is capped at the longest window seen plus one entry.
            if (maxConfigCount > 0 && cpuTimeList.size() > maxConfigCount + 1) {
                cpuTimeList.remove(0);
            }
        }
        // Histories start only for uids of 10000 and above that have no list yet, with this pass's
        // value as the first entry.
        for (Map.Entry fgEntry : (Set<Map.Entry>) fgCpuUsageMap.entrySet()) {
            if (((Integer) fgEntry.getKey()).intValue() >= 10000 && fgCpuTimeList.get(fgEntry.getKey()) == null) {
                ArrayList newCpuTimeList = new ArrayList();
                newCpuTimeList.add((Integer) fgEntry.getValue());
                fgCpuTimeList.put((Integer) fgEntry.getKey(), newCpuTimeList);
                AnomalyUtils.debugLog(this.tag, "Fg new uid = " + fgEntry.getKey() + ", cpuTime usage : " + fgEntry.getValue());
            }
        }
    }

    /**
     * Unlike the foreground history, only charging clears these lists; the screen state plays no
     * part.
     */
    private void updateBackgroundHistory(Map bgCpuUsageMap) {
        String feature;
        int i = 0;
        if (PowerGatherer.charging) {
            bgCpuTimeList.clear();
            return;
        }
        feature = Controllers.AnomalyType.EXCESSIVE_UID_CPU_USAGE.feature;
        Iterator bgUsageIterator = bgCpuTimeList.entrySet().iterator();
        while (bgUsageIterator.hasNext()) {
            Map.Entry bgUsageEntry = (Map.Entry) bgUsageIterator.next();
            ArrayList cpuTimeList = (ArrayList) bgUsageEntry.getValue();
            int uid = ((Integer) bgUsageEntry.getKey()).intValue();
            // Histories are dropped for uids below 10000, uids no longer in backgroundUids and
            // exempt uids, checked in that order.
            if (uid < 10000) {
                bgUsageIterator.remove();
                AnomalyUtils.debugLog(this.tag, "uid = " + uid + " is removed in BgCpuTimeList(u<10000)");
            } else if (backgroundUids.get(Integer.valueOf(uid)) == null) {
                bgUsageIterator.remove();
                AnomalyUtils.debugLog(this.tag, "uid = " + uid + " is removed in BgCpuTimeList(1)");
            } else if (exemptUids.get(Integer.valueOf(uid)) != null) {
                bgUsageIterator.remove();
                AnomalyUtils.debugLog(this.tag, "uid = " + uid + " is removed in BgCpuTimeList(2)");
            } else {
                long maxLength = 0;
                int configCount = 0;
                for (ConfigRecord configRecord : (ArrayList<ConfigRecord>) PowerConfigManager.records) {
                    if (configRecord.configs.get(feature) == null) {
                        configCount++;
                    } else {
                        // Same window rule as the foreground history, applied to the background
                        // uid feature.
                        long conditionLength = ((long) ((AnomalyThreshold) configRecord.configs.get(feature)).getPeriodSeconds()) * ((long) ((AnomalyThreshold) configRecord.configs.get(feature)).getCount()) * 60000L;
                        int limitThreshold = ((AnomalyThreshold) configRecord.configs.get(feature)).getLimitValue();
                        int count = ((AnomalyThreshold) configRecord.configs.get(feature)).getCount();
                        // Each history entry stands for ten minutes
                        if ((((long) cpuTimeList.size()) * 600000L) < conditionLength) {
                            cpuTimeList.add((Integer) bgCpuUsageMap.get(Integer.valueOf(uid)));
                            configCount++;
                        } else {
                            // Once the list is full, the new sample is appended without removing
                            // the oldest. The list grows by one, and the cap after the config loop
                            // trims it back.
                            if (bgCpuUsageMap.get(Integer.valueOf(uid)) != null) {
                                cpuTimeList.add((Integer) bgCpuUsageMap.get(Integer.valueOf(uid)));
                            } else {
                                cpuTimeList.add(0);
                            }
                            // For example, size 7 after the append with a six-entry window gives
                            // startIndex 1, and with count 3 the slices are [1,3), [3,5) and
                            // [5,7).
                            int startIndex = (int) (cpuTimeList.size() - (conditionLength / 600000L));
                            if (maxLength < conditionLength / 600000L) {
                                maxLength = conditionLength / 600000L;
                            }
                            // Split the window into equal slices; every slice has to reach the limit
                            long[] cpuUsageValues = new long[count];
                            int exceedCount = 0;
                            long totalExceedTime = 0;
                            i = 0;
                            while (i < count) {
                                int startPoint = ((cpuTimeList.size() - startIndex) / count * i) + startIndex;
                                int endPoint = startPoint + ((cpuTimeList.size() - startIndex) / count);
                                AnomalyUtils.debugLog(this.tag, "list size = " + cpuTimeList.size() + ", startPoint = " + startPoint + ", maxLength = " + endPoint + ", startIdx = " + startIndex);
                                while (true) {
                                    if (startPoint >= endPoint) {
                                        break;
                                    }
                                    cpuUsageValues[i] = cpuUsageValues[i] + (cpuTimeList.get(startPoint) != null ? (Integer) cpuTimeList.get(startPoint) : 0);
                                    AnomalyUtils.debugLog(this.tag, "uid(" + uid + ") : " + cpuUsageValues[i] + "(added " + (cpuTimeList.get(startPoint) != null ? (Integer) cpuTimeList.get(startPoint) : 0) + ")");
                                    startPoint++;
                                }
                                AnomalyUtils.debugLog(this.tag, "[Config " + configCount + "] excessive cpu usage uid(" + uid + ") : " + cpuUsageValues[i]);
                                if (cpuUsageValues[i] >= limitThreshold * 60000L) {
                                    exceedCount++;
                                    totalExceedTime += cpuUsageValues[i];
                                }
                                i++;
                            }
                            if (exceedCount >= count && !this.excludedUids.contains(Integer.valueOf(uid))) {
                                PowerStatsRecord record = null;
                                if (configRecord.counters.get(feature) != null) {
                                    record = (PowerStatsRecord) ((HashMap) configRecord.counters.get(feature)).get(Integer.valueOf(uid));
                                }
                                if (record == null) {
                                    record = new PowerStatsRecord();
                                }
                                record.totalTime = System.currentTimeMillis();
                                record.count = uid;
                                record.wakeTime = totalExceedTime;
                                record.cpuTime = conditionLength;
                                record.type = ProcessManager.resolvePackageName(this.context, uid);
                                // An unresolved package, either null or the string "null", is
                                // stored as <Unknown user uid>.
                                if (record.type == null || "null".equals(record.type)) {
                                    record.type = "<Unknown user " + uid + ">";
                                }
                                ((HashMap) configRecord.counters.get(feature)).put(Integer.valueOf(uid), record);
                                RensarixLog.logDebugTagged(this.tag, "[Config " + configCount + "] excessive cpuusage 15% for 1hour from " + record.type + ", " + uid);
                            }
                            configCount++;
                        }
                    }
                }
                // Trims back to the longest window plus one, undoing the growth from the append
                // above.
                if (maxLength > 0 && cpuTimeList.size() > maxLength + 1) {
                    cpuTimeList.remove(0);
                }
            }
        }
        // New histories start for any uid in the background map, including uids below 10000, which
        // the next pass then removes.
        for (Map.Entry bgUsageMapEntry : (Set<Map.Entry>) bgCpuUsageMap.entrySet()) {
            if (bgCpuTimeList.get(bgUsageMapEntry.getKey()) == null) {
                ArrayList cpuTimeList = new ArrayList();
                cpuTimeList.add((Integer) bgUsageMapEntry.getValue());
                bgCpuTimeList.put((Integer) bgUsageMapEntry.getKey(), cpuTimeList);
                AnomalyUtils.debugLog(this.tag, "new uid = " + bgUsageMapEntry.getKey() + ", cpuTime usage : " + bgUsageMapEntry.getValue());
            }
        }
        // Exemptions last only until the end of this pass, so onUidStateChanged has to add them
        // again. A charging pass returns earlier and keeps them.
        exemptUids.clear();
    }

    /**
     * As a side effect, refreshes runningUids with every running process's uid. Returns the
     * distinct uids whose processState is 2; a null or empty process list returns an empty list
     * and leaves runningUids empty.
     */
    private ArrayList getForegroundProcessUids() {
        this.runningUids.clear();
        List processList = ProcessManager.getRunningProcesses(this.context);
        ArrayList foregroundUids = new ArrayList();
        if (processList == null || processList.isEmpty()) {
            return foregroundUids;
        }
        Iterator iterator = processList.iterator();
        while (iterator.hasNext()) {
            ActivityManager.RunningAppProcessInfo processInfo = (ActivityManager.RunningAppProcessInfo) iterator.next();
            if (processInfo.processState == 2 && !foregroundUids.contains(Integer.valueOf(processInfo.uid))) {
                foregroundUids.add(Integer.valueOf(processInfo.uid));
            }
            this.runningUids.put(Integer.valueOf(processInfo.uid), Integer.valueOf(processInfo.uid));
        }
        return foregroundUids;
    }

    /**
     * The threshold is cpuUsageBackupLimit.getPeriod() counts for uids of 10000 and above, and
     * twice that below. For example, period 3 reports an app uid after 3 high passes and a lower
     * uid after 6.
     */
    private boolean shouldReport(ArrayList reportList, AppInfo appInfo) {
        int threshold;
        if (appInfo.uid >= 10000) {
            threshold = PowerConfigManager.cpuUsageBackupLimit.getPeriod();
        } else {
            threshold = PowerConfigManager.cpuUsageBackupLimit.getPeriod() * 2;
        }
        if (appInfo.anomalyCount < threshold) {
            return false;
        }
        reportList.add(appInfo);
        return true;
    }

    public void releaseResources() {
        this.statsHelper.finish();
    }

    @Override
    protected boolean handleUidList(ArrayList resultList) {
        // A null list counts as no update.
        if (resultList != null) {
            return updateTopUsage(resultList);
        }
        return false;
    }

    @Override
    protected void onUidStateChanged(int uid, int importance) {
        // Already-tracked uids are always passed on. Untracked uids are passed on only when
        // isBackgroundImportance accepts their importance.
        if (backgroundUids.get(Integer.valueOf(uid)) != null || isBackgroundImportance(importance)) {
            trackBackgroundUid(uid, importance, backgroundUids, exemptUids);
        }
    }

    /**
     * Walks from the newest snapshot backwards, adding each sample span (lastSampleTime −
     * baseSampleTime) into lastTime and each totalCpuTime into a local sum. Any null entry or null
     * tracker info makes it return 0, so a non-zero result is always the full list size. For
     * example, spans of 5000 and 5000 with totals of 15000 and 25000 give lastTime 10000 and
     * cpuUsage 4.0.
     */
    public int accumulateUptime(ArrayList cpuTrackerList) {
        this.lastTime = 0;
        boolean validEntry = true;
        long totalCpuTime = 0;
        int validCount = 0;
        int i = cpuTrackerList.size() - 1;
        while (true) {
            if (i < 0) {
                break;
            } else if (cpuTrackerList.get(i) == null || ((CpuTrackerResult) cpuTrackerList.get(i)).getTrackerInfo() == null) {
                validEntry = false;
                break;
            } else {
                CpuTrackerInfo trackerInfo = ((CpuTrackerResult) cpuTrackerList.get(i)).getTrackerInfo();
                this.lastTime += trackerInfo.lastSampleTime - trackerInfo.baseSampleTime;
                totalCpuTime += trackerInfo.totalCpuTime;
                validCount++;
                i--;
            }
        }
        if (validEntry) {
            // cpuUsage is total CPU time per unit of elapsed time, 0 when no time elapsed; the log
            // labels it onlineCores.
            cpuUsage = this.lastTime > 0 ? (double) totalCpuTime / this.lastTime : 0.0d;
            RensarixLog.logDebugTagged(this.tag, "deltaUptime = " + this.lastTime + " totalCPUTime = " + totalCpuTime + " onlineCores = " + cpuUsage);
            return validCount;
        }
        RensarixLog.logDebugTagged(this.tag, "CpuTrackerInfo is null");
        return 0;
    }

    /**
     * Holds CpuUsageMonitor.lock for the whole listing.
     */
    public void dumpState(PrintWriter writer) {
        Object obj = CpuUsageMonitor.lock;
        synchronized (obj) {
            writer.println("\n[UCPU dump]");
            dumpAppList(writer);
        }
    }

    /**
     * Rows are sorted by percentage, highest first. Uids also in the StatsCache map show that
     * entry's usage and count with a [*] mark; others show this pass's percentage and a count of
     * 0. An empty map prints " empty".
     */
    public void dumpAppList(PrintWriter writer) {
        String packageName;
        writer.println("App List :");
        HashMap hashMap = cpuRecords;
        if (hashMap.isEmpty()) {
            packageName = " empty";
        } else {
            writer.println(String.format("%10s | %10s | %10s |  %-30s", "Uid", "Usage", "Count", "PackageName"));
            ArrayList sortedList = new ArrayList();
            hashMap.forEach((BiConsumer<Integer, UsageRecord>) (key, value) -> addUsageEntry(sortedList, key, value));
            sortedList.sort((Comparator<UsageRecord>) (a, b) -> compareByUsage(a, b));
            Iterator iterator = sortedList.iterator();
            while (iterator.hasNext()) {
                UsageRecord record = (UsageRecord) iterator.next();
                AppInfo appInfo = (AppInfo) StatsCache.getCurrentMap().get(Integer.valueOf(record.lastSuspendCount));
                String resolvedPackageName = ProcessManager.resolvePackageName(this.context, record.lastSuspendCount);
                if (resolvedPackageName == null || "null".equals(resolvedPackageName)) {
                    resolvedPackageName = "<Unknown user " + record.lastSuspendCount + ">";
                }
                String entry = appInfo == null ? String.format("%10s | %10s | %10s |  %-30s", Integer.valueOf(record.lastSuspendCount), Double.valueOf(record.power), 0, resolvedPackageName) : String.format("%10s | %10s | %10s |  %-30s", Integer.valueOf(appInfo.uid), Double.valueOf(appInfo.cpuUsage), Integer.valueOf(appInfo.anomalyCount), resolvedPackageName + "[*]");
                writer.println(entry);
            }
            packageName = "";
        }
        writer.println(packageName);
    }

}
