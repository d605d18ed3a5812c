/*
 * Runnable that sets the owner's cooldownEnabled flag back to true when it runs.
 */
package overheat;

class ResetKillFlagRunnable implements Runnable {
    final CooldownManager owner;

    ResetKillFlagRunnable(CooldownManager owner) {
        this.owner = owner;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.owner.cooldownEnabled = true;
    }
}
