/*
 * Keeps ForegroundAppPowerMonitor's foreground uids current. Each process-state event adds or
 * removes the uid in the monitor's uid map under the monitor's lock. It then starts timing that
 * uid if it comes to the foreground while the display is on, or stops it if it leaves the
 * foreground.
 */
package com.sec.android.rensarix.power;

import android.os.SystemClock;

import app.monitor.ProcessStateEvent;
import app.monitor.ForegroundProcessProviderBase;

class UidStateListener extends ForegroundProcessProviderBase {
    final ForegroundAppPowerMonitor owner;

    UidStateListener(ForegroundAppPowerMonitor foregroundapppowermonitor) {
        owner = foregroundapppowermonitor;
    }

    public void handleUidState(ProcessStateEvent event) {
        // The event's pid is what gets stored as the uid's level and passed to startUid and
        // stopUid.
        int level = event.getPid();
        int uid = event.getUid();
        boolean isForeground = event.isForeground();
        // The time is read before taking the lock, so time spent waiting for the lock does not
        // move the start or stop time.
        long currentTime = SystemClock.elapsedRealtime();
        Object obj = ForegroundAppPowerMonitor.getLock(owner);
        synchronized (obj) {
            if (isForeground) {
                ForegroundAppPowerMonitor.getUidLevels(owner).put(uid, level);
            } else {
                ForegroundAppPowerMonitor.getUidLevels(owner).delete(uid);
            }

            // A uid that comes to the foreground with the display off is put in the map but not
            // started. Leaving the foreground stops the uid whatever the display state.
            if (ForegroundAppPowerMonitor.isDisplayOn(owner) && isForeground) {
                ForegroundAppPowerMonitor.startUid(owner, uid, level, currentTime);
            } else if (!isForeground) {
                ForegroundAppPowerMonitor.stopUid(owner, uid, level, currentTime);
            }

        }
    }

    @Override
    public void onEventOccurred(polling.Event event) {
        handleUidState((ProcessStateEvent) event);
    }
}
