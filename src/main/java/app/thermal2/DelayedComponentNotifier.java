/*
 * Runnable that, when run, passes the value captured at construction to the owner's thermal
 * manager as limit 2.
 */
package app.thermal2;

class DelayedComponentNotifier implements Runnable {
    final int value;
    final HrrLimiter owner;

    DelayedComponentNotifier(HrrLimiter owner, int value) {
        this.owner = owner;
        this.value = value;
    }

    @Override
    public void run() {
        ThermalRestrictionManager.getThermalManager(this.owner.owner2).setLimit(2, this.value);
    }
}
