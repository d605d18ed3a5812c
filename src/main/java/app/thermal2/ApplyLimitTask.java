/*
 * Runnable that applies a stored value to a ThrottleController. It does so directly, or after a
 * sensor check when that check is on and a checker exists.
 */
package app.thermal2;

class ApplyLimitTask implements Runnable
{
    private int level;
    final ThrottleController owner;
    private int value;
    
    ApplyLimitTask(final ThrottleController owner, final int level, final int value) {
        this.owner = owner;
        this.level = level;
        this.value = value;
    }
    
    @Override
    public void run() {
        // With a checker, the PocUpdater callback receives both the level and the value, and
        // nothing is cancelled or forced here. The direct path below runs only when there is no
        // checker or the check is off.
        if (ThrottleController.isSensorCheck(this.owner) && ThrottleController.getSensorChecker(this.owner) != null) {
            ThrottleController.getSensorChecker(this.owner).startWithCallback(new PocUpdater(this.owner, this.level, this.value), null);
            return;
        }
        ThrottleController.cancelPendingUpToStatic(this.owner, this.level);
        this.owner.setLevelForced(this.value, ThrottleController.isTemporary(this.owner));
    }
}
