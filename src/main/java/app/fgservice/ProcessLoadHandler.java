/*
 * Turns each CPU statistics sample into slowdown decisions, but only while the feature flag is on
 * and isScreenOn is false. Under the manager's lock it zeroes every tracked score, copies in the
 * new usage of tracked pids, adds new candidates, marks entries with no measurable load inactive,
 * and clears the background list. applySlowdown then runs after the lock is released and switches
 * slowdown on or off per entry.
 */
package app.fgservice;

import app.cpustats.CpuStatsGeneratorBase;
import app.cpustats.CpuStatsResult;
import cpuusage.ProcessCpuUsage;
import app.power.AppPolicyManager;
import app.power.FeatureFlags;
import java.util.ArrayList;
import java.util.Iterator;
import polling.Event;

class ProcessLoadHandler extends CpuStatsGeneratorBase {
    final SlowdownManager manager;

    ProcessLoadHandler(SlowdownManager manager) {
        this.manager = manager;
    }

    public void handleProcessLoad(CpuStatsResult event) {
        synchronized (this.manager) {
            int pid;
            // With the flag off or the screen on, the method returns before refreshSlowdown, so
            // entries are left untouched.
            if (!FeatureFlags.enabled)
                return;

            if (SlowdownManager.isScreenOn(this.manager)) {
                return;
            }

            ArrayList usages = event.getCoreStats();
            // Clear the scores of tracked processes before applying the new sample
            for (Iterator iterator = SlowdownManager.getSlowdownProcesses(this.manager)
                    .keySet().iterator(); iterator.hasNext();) {
                pid = ((Integer) iterator.next()).intValue();
                ((SlowdownEntry) SlowdownManager.getSlowdownProcesses(this.manager).get(pid))
                        .setScore(0.0);
            }
            // A tracked pid only gets its new score. An untracked pid becomes a new active entry
            // only if it passes every check: not in the background or foreground list, has a name,
            // is not excepted by policy, uses more than 4.0, and passes isSlowdownCandidate. Usage
            // of exactly 4.0 is not enough.
            for (int k = 0; k < usages.size(); k++) {
                pid = ((ProcessCpuUsage) usages.get(k)).pid;
                int uid = ((ProcessCpuUsage) usages.get(k)).uid;
                String name = ((ProcessCpuUsage) usages.get(k)).name;
                if (SlowdownManager.getSlowdownProcesses(this.manager)
                        .containsKey(pid)) {
                    ((SlowdownEntry) SlowdownManager.getSlowdownProcesses(this.manager).get(pid))
                            .setScore(((ProcessCpuUsage) usages.get(k)).usage);
                } else if (!(SlowdownManager.getBackgroundPids(this.manager)
                        .contains(pid))
                        && !(SlowdownManager.getForegroundPids(this.manager)
                        .contains(pid)) && name !=
                        null &&
                        !AppPolicyManager.isSlowdownExcepted(name) && ((ProcessCpuUsage) usages.get(k)).usage
                        > 4.0 &&
                        (SlowdownManager.isSlowdownCandidate(this.manager,
                                name, pid, uid))) {
                    SlowdownEntry entry = new SlowdownEntry(name, pid, uid,
                            ((ProcessCpuUsage) usages.get(k)).usage);
                    entry.setActive(true);
                    SlowdownManager.getSlowdownProcesses(this.manager).put(pid,
                            entry);
                }
            }
            // Processes that no longer use the CPU are released
            for (Iterator iterator2 = SlowdownManager.getSlowdownProcesses(this.manager)
                    .keySet().iterator(); iterator2.hasNext();) {
                // A tracked pid missing from this sample keeps the 0.0 set above, falls below 0.01
                // and is marked inactive here, for applySlowdown to release.
                int pid2 = ((Integer) iterator2.next()).intValue();
                if (((SlowdownEntry) SlowdownManager.getSlowdownProcesses(this.manager).get(pid2))
                        .getScore() <
                        0.01) {
                    ((SlowdownEntry) SlowdownManager.getSlowdownProcesses(this.manager).get(pid2))
                            .setActive(false);
                }
            }
            // Because the list is cleared here, a pid that left the foreground is skipped only for
            // the one sample that follows.
            SlowdownManager.getBackgroundPids(this.manager).clear();
        }
        // Runs outside the synchronized block; applySlowdown takes the manager lock itself.
        SlowdownManager.refreshSlowdown(this.manager);
    }

    @Override
    public void onEventOccurred(Event event) {
        handleProcessLoad((CpuStatsResult) event);
    }
}
