/*
 * Keeps the set of process ids that have foreground activities and publishes a ProcessStateEvent
 * for each change. start2 registers ForegroundProcessObserver with the activity manager; the
 * observer writes foregroundStates, a pid-to-uid map, while isProcessForeground reads it, both
 * holding lock2.
 */
package app.monitor;

import android.app.ActivityManager;
import android.app.IActivityManager;
import android.content.Context;
import android.os.RemoteException;
import android.util.SparseIntArray;

import polling.EventGenerator;

public class ForegroundProcessMonitor extends EventGenerator {
    private ForegroundProcessObserver observer = new ForegroundProcessObserver(this);
    private final Object lock2 = new Object();
    private SparseIntArray foregroundStates = new SparseIntArray();

    SparseIntArray getStates() { return foregroundStates; }

    Object getLock() { return lock2; }

    boolean checkProcessForeground(int pid) {
        return isProcessForeground(pid);
    }

    @Override
    public String resetForceLog() {
        return ForegroundProcessMonitor.class.getName();
    }

    private boolean isProcessForeground(int pid) {
        boolean ret = false;
        synchronized (lock2) {
            // A pid that is absent from the map yields the default -1, which reads as not
            // foreground.
            int uid = foregroundStates.get(pid, -1);
            ret = uid != -1;
        }
        return ret;
    }

    @Override
    public void start2(Context context) {
        IActivityManager am = ActivityManager.getService();
        try {
            am.registerProcessObserver(observer);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
