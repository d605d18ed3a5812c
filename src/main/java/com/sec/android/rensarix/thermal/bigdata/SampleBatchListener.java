/*
 * Copies per-process CPU usage from each stats batch into TempEntryStore for every OverheatMonitor
 * session that is active. Each entry carries the session index, sample time, process name, usage
 * and the batch's polling interval; a batch with null core stats stores nothing.
 */
package com.sec.android.rensarix.thermal.bigdata;

import app.cpustats.CpuStatsGeneratorBase;
import app.cpustats.CpuStatsResult;
import cpuusage.ProcessCpuUsage;
import polling.Event;

import java.util.ArrayList;

class SampleBatchListener extends CpuStatsGeneratorBase {
    final OverheatMonitor owner;

    SampleBatchListener(OverheatMonitor owner) {
        this.owner = owner;
    }

    public void onSampleBatch(CpuStatsResult event) {
        ArrayList<ProcessCpuUsage> coreStats = event.getCoreStats();
        int pollDelay = event.getInterval();
        if (coreStats != null) {
            // Sessions 0 to 3 are checked, so owner.sessions needs at least four entries. Each
            // active session receives its own copy of every process entry.
            for (int index = 0; index < 4; index++) {
                if (owner.sessions[index].active) {
                    for (ProcessCpuUsage usage : coreStats) {
                        TempEntryStore.addEntry(index, usage.lastSampleTime, usage.name, usage.usage, pollDelay);
                    }
                }
            }
        }
    }

    @Override
    public void onEventOccurred(Event event) {
        onSampleBatch((CpuStatsResult) event);
    }
}
