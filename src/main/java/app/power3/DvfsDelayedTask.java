/*
 * Delayed handler task that marks the CPU cap as due and reapplies it through
 * DvfsController.updateBoost.
 */
package app.power3;

class DvfsDelayedTask implements Runnable {
    final DvfsController owner;

    DvfsDelayedTask(DvfsController owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.boostScheduled = true;
        owner.updateBoost();
    }
}
