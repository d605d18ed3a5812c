/*
 * Runnable that, when run, asks its owning DisplayBoostController2 to release its perf lock
 * through a static accessor.
 */
package app.boost;

class DeferredReleaseTask implements Runnable {
    final DisplayBoostController2 owner;

    DeferredReleaseTask(DisplayBoostController2 displayBoostController2) {
        this.owner = displayBoostController2;
    }

    @Override
    public void run() {
        DisplayBoostController2.releasePerfLock(this.owner);
    }
}
