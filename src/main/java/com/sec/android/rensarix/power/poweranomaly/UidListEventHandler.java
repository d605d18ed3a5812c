/*
 * Forwards each polled uid batch to the monitor's handleUidList while holding the shared lock, and
 * runs the analyzer with timestamp 0 when that returns true. It then zeroes screenOffCount
 * whatever the result, so the count covers only screen-off events since the previous batch.
 */
package com.sec.android.rensarix.power.poweranomaly;

import cpuusage.CpuEventListenerBase;
import app.power.RensarixLog;

import java.util.ArrayList;

class UidListEventHandler extends CpuEventListenerBase
{
    final CpuUsageMonitor controller;

    UidListEventHandler(CpuUsageMonitor controller)
    {
        this.controller = controller;
    }

    @Override
    public void onBatch(ArrayList uidInfoList) {
        synchronized (CpuUsageMonitor.lock) {
            RensarixLog.logDebugTagged(controller.tag, "onAnotherEventOccurred");
            if (controller.handleUidList(uidInfoList)) {
                controller.statsHelper.analyzeEvent(0L, controller.anomalyFeature);
            }
            controller.screenOffCount = 0;
        }
    }
}
