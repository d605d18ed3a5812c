/*
 * Captures the receiver's mstcState at construction and later hands that snapshot to the host's
 * thermal manager as limit 3.
 */
package app.thermal2;

class DelayedLimitNotifier implements Runnable {
    final int mstcState;
    final MstcDisableReceiver owner;

    DelayedLimitNotifier(MstcDisableReceiver owner) {
        this.owner = owner;
        this.mstcState = owner.mstcState;
    }

    @Override
    public void run() {
        ThermalRestrictionManager.getThermalManager(this.owner.host).setLimit(3, this.mstcState);
    }
}
