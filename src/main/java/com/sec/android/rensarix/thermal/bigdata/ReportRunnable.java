package com.sec.android.rensarix.thermal.bigdata;

/**
 * Runs the GlobalState shutdown off the event thread.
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
