/*
 * While overheat monitoring runs, adds the CPU load and up to three frequency values of the
 * tracked package from each CpuStatsResult to sums held by OverheatMonitor, which averages them on
 * stop. sampleCount is shared with the monitor: it starts at -1, so the first result after each
 * start is dropped, and reaching 1 clears the sums.
 */
package app.overheat;

import cpuusage.CpuFreqInfo;
import app.cpustats.CpuStatsGeneratorBase;
import app.cpustats.CpuStatsResult;
import app.power.CarrierFeatures;

import polling.Event;

import java.util.ArrayList;
import java.util.Iterator;

class CpuUsageListener extends CpuStatsGeneratorBase {

    OverheatMonitor monitor;


    CpuUsageListener(OverheatMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void onEventOccurred(Event event) {
        handleCpuUsage((CpuStatsResult)event);
    }

    public void handleCpuUsage(CpuStatsResult cpuResult) {
        // Pre-increment: from -1 the count becomes 0 and this result is discarded, so kept samples
        // are counted from the next result on.
        if(++monitor.sampleCount == 0) {
            return;
        }

        // The sums are cleared here rather than at stop, so cpuPortionSums left over from the
        // previous session never reach the new averages.
        if(monitor.sampleCount == 1) {
            for(int p = 0; p < monitor.cpuPortionSums.length; p++) {
                monitor.cpuPortionSums[p] = 0;
            }
            monitor.cpuUsageSum = 0;
        }

        ArrayList processes = cpuResult.getProcessStats();
        monitor.cpuSamples = new ArrayList();
        // Looks up the uid of the package captured when monitoring started, not the current
        // foreground package.
        int uid = CarrierFeatures.getUidForPackage(monitor.context, 0, monitor.startedPackage);

        // Keep at most the first 5 entries
        Iterator iterator = processes.iterator();
        while(iterator.hasNext()) {
            if(monitor.cpuSamples.size() >= 5) {
                break;
            }
            CpuFreqInfo sample = (CpuFreqInfo)iterator.next();
            monitor.cpuSamples.add(sample);
        }

        // Accumulate the portions and usage of the entry matching the tracked package's uid
        if(monitor.cpuSamples != null) {
            for(int i = 0; i < monitor.cpuSamples.size(); i++) {
                CpuFreqInfo sample = (CpuFreqInfo)monitor.cpuSamples.get(i);
                // Capped at three because cpuPortionSums has length 3; a sample with fewer
                // frequencies fills only that many slots.
                int maxPortions = Math.min(sample.frequencies.length, 3);

                // A kept sample in which this uid is absent from the first five entries still
                // counts in sampleCount and adds zero. For example, loads of 20, 30 and 40 over
                // four kept samples average 90 / 4 = 22.5.
                if(sample.index == uid) {
                    if(monitor.sampleCount == 1) {
                        // First sample: initialize the sums
                        for(int p = 0; p < maxPortions; p++) {
                            monitor.cpuPortionSums[p] = sample.frequencies[p];
                        }
                        monitor.cpuUsageSum = sample.load;
                    } else {
                        // Later samples: add to the sums
                        for(int p = 0; p < maxPortions; p++) {
                            monitor.cpuPortionSums[p] += sample.frequencies[p];
                        }
                        monitor.cpuUsageSum += sample.load;
                    }
                }
            }
        }
    }
}
