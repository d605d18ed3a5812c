/*
 * Turns anomaly events into actions on the battery-stats controller. Each incoming record is
 * filtered, then posted to the controller's handler thread. There it may kill the app's background
 * uid, may be stored in the weekly database, and is sent on with a usage summary from the daily
 * database. The work runs under the controller's monitor, so it does not interleave with other
 * code synchronized on the same controller.
 */
package com.sec.android.rensarix.power.poweranomaly;

import android.os.Handler;

import anomaly.AnomalyRecord;
import anomaly.AnomalyReasons;
import anomaly.AnomalyUtils;
import anomaly.StatsAnomalyGenerator;
import polling.Event;
import app.power.RensarixLog;

class AnomalyEventHandler extends StatsAnomalyGenerator
{
    final BatteryStatsController controller;

    AnomalyEventHandler(BatteryStatsController controller)
    {
        this.controller = controller;
    }

    /**
     * Runs on the controller's handler thread. The record's type code picks a reason name, and
     * that name must match a Controllers.AnomalyType constant, because valueOf throws
     * IllegalArgumentException otherwise and the catch below only logs it.
     */
    private void reportAnomaly(AnomalyRecord paramAnomalyRecord)
    {
        try {
            synchronized (controller) {

                String text1 = (String)AnomalyReasons.anomalyReasonNames.get(paramAnomalyRecord.getType().code.intValue());
                if (text1 == null) {
                    //indicate does not find anomaly reason
                } else{

                    String feature = Controllers.AnomalyType.valueOf(text1).feature;
                    int uid = paramAnomalyRecord.getUid();
                    boolean killed = controller.controller.killBackgroundUid(feature, uid);
                    // A weekly row is written only when the notify check passes or the type is in
                    // the network range, but the report below is sent either way.
                    if (controller.weeklyDb != null && (AnomalyUtils.shouldNotify(controller.context, paramAnomalyRecord) ||
                            AnomalyUtils.isNetworkRange(paramAnomalyRecord.getType()))) {
                        BatteryStatsDbHelper db = controller.weeklyDb;
                        long time = System.currentTimeMillis();
                        String pkgName = paramAnomalyRecord.getPackageName();
                        int id = Controllers.AnomalyType.valueOf(text1).anomalyTypeNum;
                        boolean restricted = paramAnomalyRecord.getType().restricted;
                        db.recordAnomaly(time, uid, pkgName, id, killed, restricted ? 1:0);
                    }
                    String stats = controller.dailyDb.getAppUsageSummary(AnomalyUtils.isVendorRange(paramAnomalyRecord.getType()), uid);
                    // When the kill succeeded, ",kill:1" is appended to the summary, so a summary
                    // "S" is sent as "S,kill:1".
                    controller.host.batteryHelper.sendAnomalyWithConfig(feature, paramAnomalyRecord.getPackageName(),
                            paramAnomalyRecord.getReason(), stats+(killed?",kill:1":""),
                            paramAnomalyRecord.getTimestamp(), paramAnomalyRecord.getConfigKey());
                }
            }
        }
        catch (IllegalArgumentException e) {
            RensarixLog.logDebugTagged(controller.tag, "e = " + e.getMessage());
        }
    }

    @Override
    public void onEventOccurred(Event paramAnomalyRecord)
    {
        scheduleAnomalyCheck((AnomalyRecord)paramAnomalyRecord);
    }

    public void scheduleAnomalyCheck(AnomalyRecord anomalyRecord)
    {
        // dailyDb is checked here because reportAnomaly uses it without a check; records for which
        // sendStopEvent returns true are dropped before anything is posted.
        if (this.controller.dailyDb != null &&
                anomalyRecord != null && !AnomalyUtils.sendStopEvent(controller.context, anomalyRecord)) {
            Handler h = BatteryStatsController.getHandler(this.controller);
            h.post(() -> reportAnomaly(anomalyRecord));
        }
    }
}
