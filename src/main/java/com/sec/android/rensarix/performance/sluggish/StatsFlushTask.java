/*
 * Runs on the gatherer's handler after a weekly cleanup and reports the snapshot taken by
 * StatsBroadcastReceiver. It reports launch totals with the day index and device-on count, then
 * component-call stats, then the setup finish time, each only when its flag is on. Both snapshot
 * maps are cleared whether or not they were reported.
 */
package com.sec.android.rensarix.performance.sluggish;

import app.performance.DeviceProfile;

import java.util.Map;

class StatsFlushTask
implements Runnable {
    final Map launchStats;
    final long dayIndex;
    final Map callStats;
    final StatsBroadcastReceiver receiver;

    StatsFlushTask(StatsBroadcastReceiver context, Map map1, long day, Map map2) {
        this.receiver = context;
        this.launchStats = map1;
        this.dayIndex = day;
        this.callStats = map2;
    }

    @Override
    public void run() {
        if (DeviceProfile.entryCountStatsEnabled) {
            SluggishDataGatherer.getReporter(this.receiver.gatherer).reportTotals(this.launchStats, this.dayIndex, SluggishDataGatherer.getDeviceOnCount(this.receiver.gatherer));
        }
        // Only the snapshot copy is cleared here; the gatherer's live maps are not touched.
        this.launchStats.clear();
        if (DeviceProfile.componentCallStatsEnabled) {
            SluggishDataGatherer.getReporter(this.receiver.gatherer).reportSluggish(this.callStats);
        }
        this.callStats.clear();
        if (DeviceProfile.setupWizardTimeStatsEnabled) {
            SluggishDataGatherer.getReporter(this.receiver.gatherer).reportStorage(SluggishDataGatherer.getSetupFinishedTime(this.receiver.gatherer));
        }
    }
}
