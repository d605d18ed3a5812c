/*
 * Applies one slowdown request through FrameworkExtras.setProcessSlowdown, using SlowdownManager's
 * ActivityManager and the uid and flag fixed at construction; a failed call is only logged.
 */
package app.fgservice;

import app.power.RensarixLog;
import platform.FrameworkExtras;

class SlowdownRunnable implements Runnable {
    final SlowdownManager manager;
    final boolean isBackPressEnabled;
    final int uid;

    SlowdownRunnable(SlowdownManager slowdownManager, int i, boolean z) {
        this.manager = slowdownManager;
        this.uid = i;
        this.isBackPressEnabled = z;
    }

    @Override
    public void run() {
        if (!FrameworkExtras.setProcessSlowdown(SlowdownManager.getActivityManager(this.manager), this.uid, this.isBackPressEnabled)) {
            RensarixLog.logDebugTagged(SlowdownManager.getTag(), "slow down is failed.");
        }
    }
}
