/*
 * Scans per-feature counter maps held by the power config records for background camera, mobile
 * network, kill count, wakeup and screen-off wakelock anomalies, then checks overall battery
 * drain. analyzeAll runs checkFeature per feature, and checkFeature walks each record with a
 * threshold for that feature, calling processEntry once per counter entry through one shared
 * iterator. A newly reported entry is marked by setting charging and copying its totalTime into
 * screenTime, and is removed on a later pass once that time falls before the window. After the
 * feature checks, a drain threshold hit sends and then clears the StatsCache usage map.
 */
package com.sec.android.rensarix.power.poweranomaly;

import com.sec.android.rensarix.power.poweranomaly.Controllers.AnomalyType;

import app.power.FeatureFlags;
import app.power.RensarixLog;
import app.power3.AnomalyThreshold;
import app.power3.ConfigRecord;
import app.power3.PowerConfigManager;

import batterystats2.PowerStatsRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class BatteryStatsAnalyzer extends BaseAnalyzer {

    protected AnomalyPolicy drainTracker;

    BatteryStatsAnalyzer(PowerAnomalyManager controller) {
        super(controller, "BatteryStats");
        drainTracker = AnomalyPolicy.getInstance(context);
    }

    @Override
    void analyze(long now){
        RensarixLog.logDebugTagged(tag, "analyze start BatteryStats");
        long startTime = System.currentTimeMillis();
        analyzeAll(now);
        long finishTime = System.currentTimeMillis();
        RensarixLog.logDebugTagged(tag, "analyze end BatteryStats(" + (finishTime - startTime) + " ms)");
    }

    /**
     * Consumes exactly one entry from the caller's iterator and may remove it, so the loop in
     * checkFeature advances once per call. Returns true only for a new entry queued to pending;
     * screen-off wakelock entries go out as hidden anomalies and return false.
     */
    private boolean processEntry(AnomalyType anomalyType, String countType, long currentTime,
                                 ConfigRecord configRecord, Iterator iterator) {
        String feature = anomalyType.feature;
        PowerStatsRecord stat = (PowerStatsRecord) ((Map.Entry) iterator.next()).getValue();
        // The window is period times count times 60000 ms, so values of 30 and 2 give 3600000.
        long limitTimeframe = (long) ((AnomalyThreshold) configRecord.configs.get(feature)).getPeriodSeconds()
                * ((AnomalyThreshold) configRecord.configs.get(feature)).getCount() * 60000;

        // Reported entries stay in the map, and so are not queued again, until their stored time
        // drops below the cutoff.
        if (stat.charging && stat.screenTime < (currentTime - limitTimeframe)) {
            iterator.remove();
            return false;
        }

        if (!stat.charging) {
            RensarixLog.logDebugTagged(tag, stat.count + ":" + stat.type + " was detected as excessive " + countType);
            stat.charging = true;
            stat.screenTime = stat.totalTime;

            ArrayList<String> data = new ArrayList<>();
            data.add(String.valueOf(anomalyType));
            data.add("Manual");
            appendStatFields(stat, data);

            if (anomalyType == AnomalyType.EXCESSIVE_WAKELOCK_SUM_SCREEN_OFF) {
                reporter.sendHiddenAnomaly(data);
            } else {
                configRecord.pending.add(data);
                return true;
            }
        }
        return false;
    }

    protected boolean checkFeature(AnomalyType anomalyType, String countType) {
        boolean detected = false;
        String feature = anomalyType.feature;
        // Read once, so every entry in this pass is compared with the same cutoff.
        long currentTime = System.currentTimeMillis();

        for (ConfigRecord configRecord : (ArrayList<ConfigRecord>) PowerConfigManager.records) {
            if (configRecord.configs.get(feature) == null) continue;
            HashMap stats = (HashMap) configRecord.counters.get(feature);
            Iterator iterator = stats.entrySet().iterator();

            while (iterator.hasNext()) {
                detected |= processEntry(anomalyType, countType, currentTime, configRecord, iterator);
            }
        }

        return detected;
    }

    void analyzeAll(long now) {
        boolean detected = false;

        // Stops at the first feature that reports a new anomaly
        if (!FeatureFlags.skipBatteryStatsAnalysis) {
            // Features after the first hit are not examined in that pass, so their entries wait
            // for a later call; the wakelock check never sets detected, because processEntry
            // returns false for it.
            detected = checkFeature(AnomalyType.EXCESSIVE_CAMERA_USAGE_IN_BACKGROUND, "Camera Using App")
                    || checkFeature(AnomalyType.EXCESSIVE_MOBILE_NETWORK_IN_BACKGROUND, "Mobile Active Time")
                    || checkFeature(AnomalyType.EXCESSIVE_CPU_KILL, "Kill Count")
                    || checkFeature(AnomalyType.EXPERIMENTAL_EXCESSIVE_MOBILE_NETWORK_SCREEN_OFF, "FG Mobile Active Time")
                    || checkFeature(AnomalyType.EXCESSIVE_MOBILE_WAKEUP_IN_BACKGROUND, "Mobile Wakeup")
                    || checkFeature(AnomalyType.EXCESSIVE_WAKELOCK_SUM_SCREEN_OFF, "wakelock time");
        }

        if (detected) {
            reporter.notifyAnomalies();
        }

        // Drain reporting runs whether or not a feature hit; the usage map is cleared after
        // sending so the same entries are not sent twice.
        if (drainTracker.checkForPowerThreshold(now)) {
            HashMap usageMap = StatsCache.getUsageMap();

            if (usageMap == null || usageMap.isEmpty()) return;

            RensarixLog.logDebugTagged(tag, "Send Battery abuse broadcast");
            reporter.notifyAbusiveBatteryApp(usageMap);
            reporter.sendAbusiveBatteryAppLog(usageMap);
            StatsCache.clearUsageMap();
        }
    }
}
