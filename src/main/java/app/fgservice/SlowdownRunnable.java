package app.fgservice;

import app.power.RensarixLog;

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
        // A failure is only logged and never retried.
        if (!SlowdownManager.getActivityManager(this.manager).setProcessSlowdown(this.uid, this.isBackPressEnabled)) {
            RensarixLog.logDebugTagged(SlowdownManager.getTag(), "slow down is failed.");
        }
    }
}
