/*
 * Flags a uid whose stored crash and ANR count reaches a configured limit. analyzeProcess stores
 * the uid, package and time in fields and then runs check, which reads them, so check relies on
 * those fields being set first. For each config record with a threshold for this feature, a hit
 * appends a row to that record's pending list. Any hit makes notifyIfDetected call
 * reporter.notifyAnomalies once.
 */
package com.sec.android.rensarix.power.poweranomaly;

import com.sec.android.rensarix.power.poweranomaly.Controllers.AnomalyType;

import app.power.RensarixLog;
import app.power3.AnomalyThreshold;
import app.power3.ConfigRecord;
import app.power3.PowerConfigManager;

import java.util.ArrayList;

public class AppErrorAnalyzer extends BaseAnalyzer {

    private static final String feature = AnomalyType.EXCESSIVE_APP_CRASH_ANR.feature;

    private final BatteryStatsDbHelper errorStore;

    private int uid = 0;
    private String packageName = null;
    private long timestamp = 0;

    AppErrorAnalyzer(PowerAnomalyManager controller) {
        super(controller, "AppError");
        errorStore = BatteryStatsDbHelper.obtainInstance(context);
    }

    @Override
    void analyzeProcess(long now, int uid, String pkg) {
        RensarixLog.logDebugTagged(tag, "start analyze AppError");
        long startTime = System.currentTimeMillis();
        this.uid = uid;
        packageName = pkg;
        timestamp = now;
        notifyIfDetected(now);
        long finishTime = System.currentTimeMillis();
        RensarixLog.logDebugTagged(tag, "end analyze AppError (" + (finishTime - startTime) + " ms)");
    }

    protected boolean check() {
        boolean detected = false;

        for (ConfigRecord configRecord : (ArrayList<ConfigRecord>) PowerConfigManager.records) {
            if (configRecord.configs.get(feature) == null) continue;

            // The count comes from the anomaly store for this uid and time and is the same for
            // every record; only the limit differs between records.
            int appErrorCount = errorStore.countAnomalies(timestamp, uid);
            // The period value is scaled by 86400000, the milliseconds in a day, so 3 gives
            // 259200000; it only goes into the row and does not affect the count.
            long period = ((AnomalyThreshold) configRecord.configs.get(feature)).getPeriodSeconds() * 86400000L;
            int limitCount = ((AnomalyThreshold) configRecord.configs.get(feature)).getLimitValue();

            RensarixLog.logInfoTagged(tag, "analyze app error : uid=" + uid + ", pkg="
                    + packageName + ", appErrorCount=" + appErrorCount);
            if (appErrorCount >= limitCount) {
                // Row order: type, "Manual", package, uid, 0, count, period, timestamp.
                ArrayList<String> data = new ArrayList<>();
                data.add(String.valueOf(AnomalyType.EXCESSIVE_APP_CRASH_ANR));
                data.add("Manual");
                data.add(packageName);
                data.add(String.valueOf(uid));
                data.add(String.valueOf(0));
                data.add(String.valueOf(appErrorCount));
                data.add(String.valueOf(period));
                data.add(String.valueOf(timestamp));

                configRecord.pending.add(data);
                detected = true;

                RensarixLog.logInfoTagged(tag, "detected app error : uid=" + uid + ", pkg=" + packageName);
            }
        }

        return detected;
    }

    void notifyIfDetected(long now) {
        if (check()) {
            RensarixLog.logDebugTagged(tag, "notifyAnomalyProcess called");
            reporter.notifyAnomalies();
        }
    }
}
