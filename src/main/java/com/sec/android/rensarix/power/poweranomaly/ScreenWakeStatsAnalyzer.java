/*
 * Reports screen wake reasons per uid once ScreenWakeStats spans enough time. analyze calls
 * reportWakeStats, which for each uid in the StatsCache report map joins its reason counts into
 * one string and passes it to reporter.sendScreenWakeReason.
 */
package com.sec.android.rensarix.power.poweranomaly;

import app.power.RensarixLog;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ScreenWakeStatsAnalyzer extends BaseAnalyzer {

    ScreenWakeStatsAnalyzer(PowerAnomalyManager controller) {
        super(controller, "ScreenWakeStats");
    }

    /**
     * Zero counts are skipped and separators go only between entries, so {power=3, alarm=0,
     * lift=2} gives "power, 3, lift, 2" in map order. A uid whose counts are all zero is still
     * sent, with an empty string.
     */
    private static void appendEntry(StringBuilder builder, String k, Long v) {
        if (v != 0) {
            builder.append(builder.length() == 0 ? "" : ", ")
                  .append(k).append(", ").append(v);
        }
    };

    @Override
    void analyze(long now){
        RensarixLog.logDebugTagged(tag, "start analyze ScreenWakeStats");
        long startTime = System.currentTimeMillis();
        reportWakeStats(now);
        long finishTime = System.currentTimeMillis();
        RensarixLog.logDebugTagged(tag, "end analyze ScreenWakeStats(" + (finishTime - startTime) + " ms)");
    }

    // True once the collected stats span more than 23 hours
    protected boolean check() {
        long total = ScreenWakeStats.getEndTime() - ScreenWakeStats.getStartTime();
        return total > 82800000L;
    }

    void reportWakeStats(long now) {
        if (check()) {
            for (Map.Entry entry : (Set<Map.Entry>) StatsCache.getReportMap().entrySet()) {
                StringBuilder builder = new StringBuilder();
                int uid = (Integer) entry.getKey();
                ((HashMap<String, Long>) entry.getValue()).forEach((k, v) -> appendEntry(builder, k, v));
                reporter.sendScreenWakeReason(uid, builder.toString());
            }
        }
    }
}
