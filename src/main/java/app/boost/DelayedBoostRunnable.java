/*
 * Handler task that, when it runs, drops the owner's perf lock.
 */
package app.boost;

/**
 * Releases the owner's perf lock once the delay after the last touch has passed.
 */
class DelayedBoostRunnable implements Runnable {
    final CpuBoostController2 owner;

    DelayedBoostRunnable(CpuBoostController2 boostController) {
        this.owner = boostController;
    }

    @Override
    public void run() {
        CpuBoostController2.releasePerfLockFor(this.owner);
    }
}
