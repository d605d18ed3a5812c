/*
 * Runnable whose only action is asking DisplayBoostController to release its perf lock through
 * releasePerfLockFor.
 */
package app.boost;

class UpdateTask implements Runnable {

    final DisplayBoostController owner;

    UpdateTask(DisplayBoostController displayBoostController) {
        this.owner = displayBoostController;
    }

    @Override
    public void run() {
        DisplayBoostController.releasePerfLockFor(this.owner);
    }
}
