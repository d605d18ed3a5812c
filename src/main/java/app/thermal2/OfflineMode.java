/*
 * Limiter that toggles the OTG-flash-disable flag. The flag is set for any level other than -1 and
 * cleared at -1, and a broadcast is requested on each change.
 */
package app.thermal2;

class OfflineMode extends Limiter
{
    private int level;
    final ThermalRestrictionManager owner;
    
    public OfflineMode(final ThermalRestrictionManager owner) {
        super(owner, false, false);
        this.level = -1;
        this.owner = owner;
    }
    
    @Override
    public void applyLevel(final int n) {
        // Equal levels return early without a broadcast.
        if (this.level == n) {
            return;
        }
        SiopBroadcaster.setOtgFlashDisable(n != -1);
        SiopBroadcaster.requestBroadcast();
        this.level = n;
    }
    
    @Override
    public int getLevel() {
        return this.level;
    }
    
    @Override
    public String toString() {
        return "OF:" + String.format("%2d", this.level);
    }
}
