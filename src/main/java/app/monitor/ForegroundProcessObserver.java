/*
 * Receives process callbacks from the activity manager and mirrors foreground-activity changes
 * into the monitor's pid-to-uid map before publishing a ProcessStateEvent.
 */
package app.monitor;

import android.app.IProcessObserver;

class ForegroundProcessObserver extends IProcessObserver.Stub {
    final ForegroundProcessMonitor monitor;

    ForegroundProcessObserver(ForegroundProcessMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void onProcessStarted(int pid, int processUid, int packageUid, String packageName, String processName) {
    }

    @Override
    public void onForegroundServicesChanged(int pid, int uid, int serviceTypes) {
        // just define and do nothing
    }

    @Override
    public void onForegroundActivitiesChanged(int pid, int uid, boolean foregroundActivities) {
        // The map is updated under the monitor's lock first, so it already reflects the change
        // when the event is published.
        synchronized (monitor.getLock()) {
            if (foregroundActivities)
                monitor.getStates().put(pid, uid);
            else
                monitor.getStates().delete(pid);
        }

        // An event is published on every call, even when the pid's state did not actually change.
        monitor.setLastEvent(new ProcessStateEvent(uid, pid, foregroundActivities));
        monitor.hasStateChanged();
    }

    @Override
    public void onProcessDied(int pid, int uid) {

        // a dead process that was in the foreground leaves it
        if (monitor.checkProcessForeground(pid))
        {
            // A synthetic "left foreground" call removes the pid and publishes a false event; pids
            // that were not foreground produce nothing.
            onForegroundActivitiesChanged(pid, uid, false);
        }
    }
}
