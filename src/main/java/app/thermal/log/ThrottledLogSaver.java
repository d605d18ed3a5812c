/*
 * Limits heating-log saves to one every 30 minutes unless forced, and forces a save when the
 * binder registered under the looked-up service name dies.
 */
package app.thermal.log;

import android.os.IBinder;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.os.SystemClock;

class ThrottledLogSaver {
    final HeatingLogManager heatingLog;
    private long lastSaveTime;

    public ThrottledLogSaver(HeatingLogManager log) {
        this.heatingLog = log;
        this.lastSaveTime = 0;
        // The clock starts at construction, so the first unforced save comes at least 1800000 ms
        // (30 minutes) later; e.g. a request 10 minutes after the last save is dropped, and one at
        // 31 minutes starts a thread.
        this.lastSaveTime = SystemClock.elapsedRealtime();
        IBinder smBinder = ServiceManager.getService("CustomFrequencyManagerService");
        try {
            if (smBinder != null) smBinder.linkToDeath(new BinderDeathWatcher(this, log), 0);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void requestSave(boolean force) {
        long now = SystemClock.elapsedRealtime();
        if (force || now >= this.lastSaveTime + 1800000) {
            this.lastSaveTime = SystemClock.elapsedRealtime();
            LogSaveThread saveThread = new LogSaveThread(this, force);
            // Priority 1 is Thread.MIN_PRIORITY, so file writes yield to other threads; force is
            // passed on as the shutdown flag.
            saveThread.setPriority(1);
            saveThread.start();
        }
    }
}
