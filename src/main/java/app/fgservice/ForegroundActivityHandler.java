/*
 * Keeps the manager's foreground and background pid lists in step with process events, changing
 * them only under the manager's lock. A pid that comes to the foreground is recorded and its
 * tracked entry, if any, is marked inactive. A pid that leaves the foreground moves to the
 * background list, which makes ProcessLoadHandler skip it for the next CPU sample. A process death
 * is passed to the manager, which releases that pid.
 */
package app.fgservice;

import app.process.monitor.ProcessEventListener;

class ForegroundActivityHandler extends ProcessEventListener {
    final SlowdownManager manager;

    ForegroundActivityHandler(SlowdownManager manager) {
        this.manager = manager;
    }

    @Override
    public void onProcessDied(int pid, int uid) {
        SlowdownManager.handleProcessDied(this.manager, pid);
    }

    @Override
    public void onForegroundActivitiesChanged(int pid, int uid, boolean foreground) {
        synchronized (this.manager) {
            if (foreground) {
                // The contains checks keep each pid at most once in either list.
                if (!(SlowdownManager.getForegroundPids(this.manager).contains(pid))) {
                    SlowdownManager.getForegroundPids(this.manager).add(Integer.valueOf(pid));
                }
                if (SlowdownManager.getSlowdownProcesses(this.manager).containsKey(pid)) {
                    ((SlowdownEntry) SlowdownManager.getSlowdownProcesses(this.manager).get(pid)).setActive(false);
                }
                return;
            }
            if ((SlowdownManager.getForegroundPids(this.manager).contains(pid))) {
                SlowdownManager.getForegroundPids(this.manager).remove(Integer.valueOf(pid));
            }
            if (!(SlowdownManager.getBackgroundPids(this.manager).contains(pid))) {
                SlowdownManager.getBackgroundPids(this.manager).add(Integer.valueOf(pid));
            }
        }
    }
}
