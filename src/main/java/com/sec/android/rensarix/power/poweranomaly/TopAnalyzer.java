/*
 * Detects excessive CPU use in two passes under a lock shared with StatsCache. For four anomaly
 * types it walks each configured record's counter map. Every entry not yet flagged is queued as a
 * field list in that config's pending list, and flagged entries that are stale or of a UID type
 * are dropped. If anything new was queued, the reporter is asked to notify. When the event label
 * is TCPU it also scans the cached per-process maps, reports processes past their anomaly
 * thresholds to the battery monitor, and then tells it to notify about high CPU usage.
 */
package com.sec.android.rensarix.power.poweranomaly;

import android.util.PerfLog;

import com.sec.android.rensarix.power.poweranomaly.Controllers.AnomalyType;

import app.power3.AnomalyThreshold;
import app.power3.ConfigRecord;
import app.power3.PowerConfigManager;
import app.power.ProcessManager;
import app.power.RensarixLog;
import app.power.CarrierFeatures;
import batterystats2.PowerStatsRecord;
import batterystats2.SampleInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class TopAnalyzer extends BaseAnalyzer {

    /**
     * When this lock is null, analyzeEvent skips the analysis entirely and only logs start and
     * end.
     */
    private static final Object analysisLock = StatsCache.getLock();

    TopAnalyzer(PowerAnomalyManager host) {
        super(host, "Top");
    }

    /** @return true if the entry is newly reported as an anomaly, false otherwise */
    private boolean processEntry(
            Iterator iter, AnomalyType type, ConfigRecord config, long eventTime,
            String mode, HashMap samples) {
        // Each call consumes exactly one entry from iter, which is what moves the caller's hasNext
        // loop forward. An unflagged record is marked, queued and reported as new; a flagged one
        // may be removed.
        String excType = type.feature;
        PowerStatsRecord record = (PowerStatsRecord)((HashMap.Entry)iter.next()).getValue();
        // For example, a threshold with period 5 and count 3 gives 5 * 3 * 1000 * 60 = 900000, the
        // age window used by the removal test below.
        long normalTime = ((AnomalyThreshold)config.configs.get(excType)).getPeriodSeconds() * (long)(((AnomalyThreshold)config.configs.get(excType)).getCount()) * 1000 * 60;
        // The charging field serves as the already-reported mark here: setting it on first
        // detection means the record is queued only once while it stays in the map.
        if (record.charging == false) {
            record.charging = true;
            // screenTime keeps the detection stamp taken from totalTime, and the removal test
            // below measures age from it.
            record.screenTime = record.totalTime;
            // When importanceReasonPids has an entry for this record's level, wakeCount takes that
            // value, which selects the isolated-process branch below.
            if (TopCpuMonitor.importanceReasonPids.get(record.level) != null)
                record.wakeCount = (Integer)TopCpuMonitor.importanceReasonPids.get(record.level);

            // Both UID types are reported as EXCESSIVE_UID_CPU_USAGE. The other two, including the
            // screen-off foreground type, are reported as EXCESSIVE_CPU_USAGE_IN_BACKGROUND.
            ArrayList<String> appInfo = new ArrayList<String>();
                /* [type]
                 * 0. type
                 * 1. mode
                 * [sampleinfo]
                 * 2. packageName or processName
                 * [stats]
                 * 3. status
                 * 4. wakeCount
                 * 5. wakeTime
                 * 6. cpuTime
                 * 7. totalTime
                 */
            appInfo.add(AnomalyType.EXCESSIVE_UID_CPU_USAGE.feature.equals(excType) || AnomalyType.EXPERIMENTAL_EXCESSIVE_UID_CPU_USAGE_SCREEN_OFF.feature.equals(excType)
                    ? String.valueOf(AnomalyType.EXCESSIVE_UID_CPU_USAGE) : String.valueOf(AnomalyType.EXCESSIVE_CPU_USAGE_IN_BACKGROUND));
            appInfo.add("Manual");
            if (record.wakeCount != 0) {
                // samples is keyed by the boxed wakeCount; a missing sample yields an empty label
                // and status 0 instead of failing.
                SampleInfo sampleInfo = (SampleInfo)samples.get(record.wakeCount);
                appInfo.add( (sampleInfo != null) ? sampleInfo.label :  "");
                appInfo.add( (sampleInfo != null) ? String.valueOf(sampleInfo.status) : String.valueOf(0));
                appInfo.add(String.valueOf(record.wakeCount));
                appInfo.add(String.valueOf(record.wakeTime));
                appInfo.add(String.valueOf(record.cpuTime));
                appInfo.add(String.valueOf(record.totalTime));
                // This ninth element goes past the layout listed above and appears only in this
                // branch.
                appInfo.add("/Isolated process(" + record.level + ")");
                RensarixLog.logDebugTagged(tag,
                        "Process " + record.level + ":" +
                        ( (sampleInfo != null) ? sampleInfo.label : "" )
                        + " was detected as excessive " + mode + "(Isolated pid : " + record.level + ")");
            } else {
                appendStatFields(record, appInfo);
                RensarixLog.logDebugTagged(tag, "Process " + record.level + ":" + record.type + " was detected as excessive " + mode);
            }
            config.pending.add(appInfo);
            PerfLog.d(7, "[Bartender] appInfo = " + appInfo);

            return true;
        }
        // A flagged entry leaves the map once its stamp is older than the window. For example,
        // eventTime 1000000 with window 900000 removes a screenTime below 100000. UID-type entries
        // are removed on their first pass after flagging, whatever their age.
        if (record.screenTime < (eventTime - normalTime) ||
              (AnomalyType.EXCESSIVE_UID_CPU_USAGE.feature.equals(excType) ||
               AnomalyType.EXPERIMENTAL_EXCESSIVE_UID_CPU_USAGE_SCREEN_OFF.feature.equals(excType))) {
          iter.remove();
        }

        return false;
    }

    /**
     * Uids below 10000 need twice the configured period, so period 3 gives 6 for uid 1000 and 3
     * for uid 10050.
     */
    private static int abusiveCountThreshold(int uid) {
        return PowerConfigManager.cpuUsageLimit.getPeriod() * ((uid < 10000) ? 2 : 1);
    }

    /**
     * Reports a TCPU entry once its anomalyCount reaches the uid threshold and an audit entry
     * exists for its pid; the audit entry supplies the process name, sandbox uid and rank.
     */
    private void analyzeAbusiveProcess(Map.Entry entry) {
        AppInfo appInfo = (AppInfo)entry.getValue();
        int threshold = abusiveCountThreshold(appInfo.uid);
        RensarixLog.logDebugTagged(tag, appInfo.format());
        RensarixLog.logDebugTagged(tag, "ABUSIVE_CNT_FOR_PROCESS : " + threshold + "/" + appInfo.uid);
        if (appInfo.anomalyCount < threshold)
            return;

        boolean sendToSm = false;
        Map modeMap = StatsCache.getHashMap(false);
        // Without an audit entry for this pid the process is skipped, even when it is above
        // threshold.
        AppInfo audit = (AppInfo)modeMap.get(appInfo.pid);
        if (audit == null)
            return;
        appInfo.processName = audit.processName;

        // A nonzero state is used as the sandbox's uid, and the package name found for it is
        // stored trimmed on the audit entry.
        int sandboxUid = audit.state;
        if (sandboxUid != 0) {
            String sandboxPkg = CarrierFeatures.getPackageNameForUid(context, sandboxUid);
            if (sandboxPkg != null)
                audit.extraInfo = sandboxPkg.trim();
        }

        String anomalyLabel = appInfo.processLabel;
        RensarixLog.logDebugTagged(tag, appInfo.pid + ":" + appInfo.tid + " was detected as abusive process.");
        // A uid of 0 is replaced by the uid found for the pid; a lookup result of -1 leaves it at
        // 0.
        if (appInfo.uid == 0) {
            int uid = ProcessManager.findUidByPid(context,appInfo.pid);
            if (uid != -1)
                appInfo.uid = uid;
        }

        int pid = appInfo.pid;
        int uid = appInfo.uid;
        String processName = appInfo.processName;
        // Sandboxed processes are still reported below, but with sendToSm false. Otherwise a rank
        // under 7 always sets it, and higher ranks set it only for uids below 10000.
        if ((audit.state != 0) && (processName.contains("sandboxed"))) {
            RensarixLog.logDebugTagged(tag, "process("+uid+", "+processName+") is sandboxed");
        } else {
            if (audit.rank < 7) {
                sendToSm = true;
            } else {
                if (uid < 10000)
                    sendToSm = true;
                RensarixLog.logDebugTagged(tag, "process("+uid+", "+processName+") is background process");
            }
        }
        reportProcess(pid, appInfo.tid, uid, appInfo.cpuUsage, processName, anomalyLabel, appInfo.anomalyCount, audit.pid, audit.processName, sendToSm);

        // The test is equality, not >=, so the top-CPU usage report is sent only on the pass where
        // the count equals the threshold computed above.
        if (appInfo.anomalyCount == threshold) {
            String packageName = appInfo.packageName;
            // The version is looked up with the app's own package name before that name may be
            // replaced by "system".
            String pkgVersion = CarrierFeatures.getVersionName(context, packageName);

            // The threshold is recomputed because the uid may have been resolved from 0 above. For
            // example, period 3 gives 6 before and 3 after resolving to uid 10050, so anomalyCount
            // 6 then yields (6 + 3) * 10 = 90.
            threshold = abusiveCountThreshold(appInfo.uid);
            packageName = ((appInfo.uid < 10000) ? "system" : packageName);

            controller.batteryHelper.sendTopCpuUsage(appInfo, packageName,
                processName, anomalyLabel, (int)(appInfo.cpuUsage),
                (appInfo.anomalyCount + threshold) * 10,
                pkgVersion
                );
        }
    }

    /**
     * Reports an audit entry only when its state is nonzero, its name contains "sandboxed" and its
     * anomalyCount has reached isolatedAbuseCount. The report always has sendToSm false and a tid
     * of 0, an empty label and no source process.
     */
    private void analyzeSandboxedProcess(Map.Entry entry) {
        AppInfo appInfo = (AppInfo)entry.getValue();

        RensarixLog.logDebugTagged(tag, appInfo.format());
        if ( (appInfo.state != 0) && (appInfo.processName.contains("sandboxed")) ) {
            if (appInfo.anomalyCount < PowerConfigManager.isolatedAbuseCount) {
                return;
            }
            RensarixLog.logDebugTagged(tag, "process("+appInfo.pid+", "+appInfo.processName+") is sandboxed");
            Boolean sendToSm = false;
            reportProcess(appInfo.pid, 0, appInfo.uid, appInfo.cpuUsage, appInfo.processName, "", appInfo.anomalyCount, 0, "", sendToSm);

        }
    }

    /**
     * Packs the values as strings in a fixed ten-element order, pid through sendToSm, for
     * addAbusiveTcpuProcess; a null name or label becomes the text "null".
     */
    private void reportProcess(int pid, int tid, int uid, double cpuUsage, String processName,
            String label, int anomalyCount, int srcPid, String srcName, Boolean sendToSm) {

        ArrayList<String> processInfo = new ArrayList<String>();
        processInfo.add(String.valueOf(pid));
        processInfo.add(String.valueOf(tid));
        processInfo.add(String.valueOf(uid));
        processInfo.add(String.valueOf(cpuUsage));
        processInfo.add(String.valueOf(processName));
        processInfo.add(String.valueOf(label));
        processInfo.add(String.valueOf(anomalyCount));
        processInfo.add(String.valueOf(srcPid));
        processInfo.add(String.valueOf(srcName));
        processInfo.add(String.valueOf(sendToSm));
        controller.batteryMonitor.addAbusiveTcpuProcess(processInfo);
    }

    /**
     * Returns true if any entry across the records was newly flagged for this type; records
     * without a threshold for the type are skipped.
     */
    protected boolean check(long eventTime, AnomalyType type, String mode) {
        String excType = type.feature;
        boolean ret = false;

        ArrayList<ConfigRecord> records = (ArrayList<ConfigRecord>) PowerConfigManager.records;
        for (ConfigRecord config : records) {
            if (config.configs.get(excType) == null) {
                continue;
            }
            HashMap detected = (HashMap)config.counters.get(excType);
            // A missing counter map returns false at once, so later records are not examined and
            // the result is false whatever earlier records found.
            if (detected == null)
                return false;

            Iterator iter = detected.entrySet().iterator();
            // The sample map is fetched once per record and shared by all of that record's
            // entries.
            HashMap samples = StatsCache.getPowerMap();
            while (iter.hasNext()) {
                ret |= processEntry(iter, type, config, eventTime, mode, samples);
            }
        }
        return ret;
    }

    @Override
    void analyzeEvent(long eventTime, String label) {
        RensarixLog.logDebugTagged(tag, "start analyze Top");

        long s = System.currentTimeMillis();
        if (analysisLock != null) {
            synchronized (analysisLock) {
                runAnalysis(eventTime, label);
            }
        }
        RensarixLog.logDebugTagged(tag, "end analyze Top (" + (System.currentTimeMillis() - s) + " ms)");
    }

    /**
     * Because || short-circuits, once one type reports a new anomaly the remaining types are not
     * checked in this pass, so their maps are neither flagged nor pruned.
     */
    void runAnalysis(long eventTime, String label) {
        boolean detected = false;
        detected = detected || check(eventTime, AnomalyType.EXCESSIVE_CPU_USAGE_IN_BACKGROUND, "cpuusage");
        detected = detected || check(eventTime, AnomalyType.EXPERIMENTAL_EXCESSIVE_CPU_USAGE_SCREEN_OFF, "Fg cpuusage");
        detected = detected || check(eventTime, AnomalyType.EXCESSIVE_UID_CPU_USAGE, "Uid bg cpuusage");
        detected = detected || check(eventTime, AnomalyType.EXPERIMENTAL_EXCESSIVE_UID_CPU_USAGE_SCREEN_OFF, "Uid fg cpuusage");

        if (detected)
            reporter.notifyAnomalies();

        // The per-process scans run only when the label equals TCPU, ignoring case, and they run
        // whether or not the checks above found anything.
        if (label.equalsIgnoreCase("TCPU")) {
            Map tcpuMap = StatsCache.getHashMap(true);
            Iterator tcpuIter = tcpuMap.entrySet().iterator();
            while (tcpuIter.hasNext()) {
                analyzeAbusiveProcess((Map.Entry)tcpuIter.next());
            }

            Map auditMap = StatsCache.getHashMap(false);
            Iterator auditIter = auditMap.entrySet().iterator();
            while (auditIter.hasNext()) {
                analyzeSandboxedProcess((Map.Entry)auditIter.next());
            }

            controller.batteryMonitor.notifyHighCpuUsage();
        }
    }

}
