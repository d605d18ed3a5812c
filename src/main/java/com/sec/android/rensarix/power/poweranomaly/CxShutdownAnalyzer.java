/*
 * Detects a failed shutdown from the cached power counters. analyze stores the time in
 * analysisTime and calls reportIfDetected, whose check drops counter entries older than the
 * retention window, sums the rest and records the earliest kept batteryTime in firstCheckTime. A
 * hit needs no shutdowns, at least one suspend, no screen-on, no call, enough entries and enough
 * total screenTime. It then sends a hidden anomaly and clears the record map.
 */
package com.sec.android.rensarix.power.poweranomaly;

import com.sec.android.rensarix.power.poweranomaly.Controllers.AnomalyType;

import app.power.RensarixLog;
import app.power3.PowerConfigManager;

import batterystats2.PowerCounters;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class CxShutdownAnalyzer extends BaseAnalyzer {

    private long analysisTime = 0;
    private long firstCheckTime = 0;
    /**
     * Computed once at class load, with each unit worth 60000 ms and 10 taken off, floored at 0,
     * so a period of 60 gives 3000000. The retention threshold in check is instead read fresh on
     * each call.
     */
    private static final long SHUTDOWN_WINDOW_MS =
            Math.max(0, PowerConfigManager.cxShutdownThreshold.getPeriodSeconds() - 10) * 60000L;

    protected AnomalyPolicy drainTracker;

    CxShutdownAnalyzer(PowerAnomalyManager controller) {
        super(controller, "CXShutdown");
        drainTracker = AnomalyPolicy.getInstance(context);
    }

    @Override
    void analyze(long now){
        RensarixLog.logInfoTagged(tag, "start analyze CXShutdown");
        long startTime = System.currentTimeMillis();
        analysisTime = now;
        reportIfDetected(now);
        long finishTime = System.currentTimeMillis();
        RensarixLog.logInfoTagged(tag, "end analyze CXShutdown (" + (finishTime - startTime) + " ms)");
    }

    protected boolean check() {
        Iterator iterator = StatsCache.getRecordMap().entrySet().iterator();
        long totalTime = 0;
        long suspendCount = 0;
        long shutdownCount = 0;
        long screenOnCount = 0;
        boolean hasCall = false;
        int checkCount = 0;
        firstCheckTime = analysisTime;
        // Retention uses the period plus 10, so a period of 60 keeps entries up to 4200000 ms old.
        long threshold = 60000L * (10 + PowerConfigManager.cxShutdownThreshold.getPeriodSeconds());

        while (iterator.hasNext()) {
            PowerCounters entry = (PowerCounters) ((Map.Entry) iterator.next()).getValue();

            if (threshold < (analysisTime - entry.batteryTime)) {
                iterator.remove();
                continue;
            }

            // Counter fields are summed as: screenTime into total time, level into shutdowns,
            // count into suspends, lastTime into screen-ons.
            totalTime += entry.screenTime;
            shutdownCount += entry.level;
            suspendCount += entry.count;
            screenOnCount += entry.lastTime;
            // Once any kept entry is active, hasCall stays true.
            if (entry.active || hasCall) hasCall = true;
            checkCount++;
            if (firstCheckTime > entry.batteryTime) firstCheckTime = entry.batteryTime;
        }

        RensarixLog.logInfoTagged(tag, "Analyze CX Shutdown Detection : shutdown=" + shutdownCount
                + ", suspend=" + suspendCount + ", scrOn=" + screenOnCount
                + ", call=" + hasCall + ", checkCnt=" + checkCount + ", totalT=" + totalTime);

        return shutdownCount == 0
                && suspendCount > 0
                && screenOnCount == 0
                && !hasCall
                && checkCount >= PowerConfigManager.cxShutdownThreshold.getCount()
                && totalTime >= SHUTDOWN_WINDOW_MS;
    }

    void reportIfDetected(long now) {
        if (check()) {
            ArrayList<String> data = new ArrayList<>();
            data.add(String.valueOf(AnomalyType.EXCESSIVE_CX_SHUTDOWN_FAIL));
            data.add("Manual");
            data.add("cx shutdown fail");
            // The discharge count since the earliest kept entry is divided by 10, or "0" is sent
            // when drainTracker is null.
            data.add((drainTracker != null)
                    ? String.valueOf(drainTracker.getDischargeCount(firstCheckTime, now)/10) : String.valueOf(0));
            data.add(String.valueOf(0));
            reporter.sendHiddenAnomaly(data);

            RensarixLog.logInfoTagged(tag, "CX Shutdown Fail Detection : firstCheckTime="
                    + firstCheckTime + ", detectTime=" + now);

            StatsCache.clearRecordMap();
        }
    }
}
