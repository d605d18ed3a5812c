/*
 * Relays platform process callbacks to listeners: ProcessMonitor registers one instance with the
 * activity manager, and each callback walks the monitor's listener iterator and forwards the same
 * arguments to every element, which must be a ProcessEventListener or the cast fails.
 */
package app.process.monitor;

import android.app.ActivityManager;

import java.util.Iterator;
import platform.FrameworkExtras;

class ProcessEventDispatcher implements FrameworkExtras.SemProcessListener {
    final ProcessMonitor monitor;

    ProcessEventDispatcher(ProcessMonitor monitor) {
        this.monitor = monitor;
    }

    public void onForegroundActivitiesChanged(int pid, int uid, boolean hasForeground) {
        Iterator it = this.monitor.getListenerIterator();
        while (it.hasNext()) {
            ((ProcessEventListener) it.next()).onForegroundActivitiesChanged(pid, uid, hasForeground);
        }
    }

    public void onProcessDied(int pid, int uid) {
        Iterator it = this.monitor.getListenerIterator();
        while (it.hasNext()) {
            ((ProcessEventListener) it.next()).onProcessDied(pid, uid);
        }
    }
}
