/*
 * Limiter that turns job restriction on for any level other than -1 and off for -1, then requests
 * a broadcast.
 */
package app.thermal2;

class JankRestrictControl extends Limiter {
    final ThermalRestrictionManager thermalHost;
    private int level;

    public JankRestrictControl(ThermalRestrictionManager limitManager) {
        super(limitManager, false, false);
        this.level = -1;
        this.thermalHost = limitManager;
    }

    @Override
    public int getLevel() {
        return this.level;
    }

    @Override
    public void applyLevel(int levels) {
        // When the host is unsupported or not ready, the level stays unchanged, so a later call
        // with the same value still applies it.
        if (ThermalRestrictionManager.isSupported(this.thermalHost) && ThermalRestrictionManager.isReady(this.thermalHost) && this.level != levels) {
            SiopBroadcaster.setJobRestriction(levels != -1);
            SiopBroadcaster.requestBroadcast();
            this.level = levels;
        }
    }

    @Override
    public String toString() {
        return "JR:" + String.format("%2d", Integer.valueOf(this.level));
    }
}
