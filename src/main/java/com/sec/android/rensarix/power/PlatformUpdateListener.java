/*
 * On each HQM request, asks the reporter to send its top usage app list and battery stats reports,
 * then sends the APCC report only on matching chipsets.
 */
package com.sec.android.rensarix.power;

import android.os.SystemProperties;

import app.hqm.HqmEventBase;
import app.hqm.HqmRequest;
import app.power.RensarixLog;

class PlatformUpdateListener extends HqmEventBase {
    final PowerAnomalyReporter2 owner;

    PlatformUpdateListener(PowerAnomalyReporter2 reporterobject) {
        owner = reporterobject;
    }

    public void handleUpdate(HqmRequest request) {
        RensarixLog.logDebugTagged(PowerAnomalyReporter2.getTag(), "HQM_UPDATE_REQ");
        owner.sendTopUsageAppListReport();
        owner.sendBatteryStatsReport();
        String platform_prop = SystemProperties.get("ro.board.platform");
        String hardware_prop = SystemProperties.get("ro.hardware");
        boolean qcFlag = false;
        boolean sbFlag = false;

        // Both chipset checks sit inside the platform null test, so a null platform skips the APCC
        // report. Otherwise, a case-insensitive match of the hardware property or a listed
        // platform prefix triggers it.
        if (platform_prop != null) {
            if ("qcom".equalsIgnoreCase(hardware_prop) || "dragon".equalsIgnoreCase(hardware_prop)) {
                qcFlag = true;
            }

            if (platform_prop.startsWith("exynos") || platform_prop.startsWith("universal")) {
                sbFlag = true;
            }
        }

        if (qcFlag || sbFlag) {
            owner.sendApccReport();
        }

    }

    @Override
    public void onEventOccurred(polling.Event event) {
        handleUpdate((HqmRequest) event);
    }
}
