package com.sec.android.rensarix.thermal.bigdata;

/**
 * Runs the OverheatMonitor shutdown off the event thread.
 */
class ReportRunnable implements Runnable {
    final ReportTriggerListener owner;

    ReportRunnable(ReportTriggerListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.owner.shutdown();
    }
}
