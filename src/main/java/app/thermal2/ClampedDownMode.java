/*
 * Limiter that writes its level to DeviceProps.setInstallStandby, with steps clamped to 0..10000
 * and 0 turned into -1. disable saves the current level and applies -1. After that, applyLevel
 * only updates the saved level until enable writes it back.
 */
package app.thermal2;

import android.content.Context;

import app.power.DeviceProps;

class ClampedDownMode extends Limiter
{
    private int level;
    private boolean held;
    private int savedLevel;
    final ThermalRestrictionManager owner;
    
    public ClampedDownMode(final ThermalRestrictionManager thermalRestrictionManager, final Context context) {
        super(thermalRestrictionManager, true, false);
        this.level = -1;
        this.owner = thermalRestrictionManager;
    }
    
    /**
     * Clamps to 0..10000 and turns 0 into -1. For example, 3000 - 5000 = -2000 becomes 0 and then
     * -1, while 12000 becomes 10000.
     */
    private int clampLevel(int level) {
        if (level < 0) {
            level = 0;
        }
        int n = level;
        if (level > 10000) {
            n = 10000;
        }
        level = n;
        if (n == 0) {
            level = -1;
        }
        return level;
    }
    
    @Override
    public boolean disable() {
        // held is set only after applyLevel(-1), because otherwise that call would just overwrite
        // savedLevel and the -1 would never reach DeviceProps.
        if (!this.held) {
            this.savedLevel = this.level;
            this.applyLevel(-1);
            this.held = true;
            return true;
        }
        return false;
    }
    
    @Override
    public boolean enable() {
        if (this.held) {
            // held is cleared before applyLevel, so the saved level is written instead of being
            // stored again.
            this.held = false;
            this.applyLevel(this.savedLevel);
            return true;
        }
        return false;
    }
    
    @Override
    public int getLevel() {
        return this.level;
    }
    
    @Override
    public int getLevelDown(final int n) {
        // A stored 0 counts as -1, so a step down of 100 from 0 gives -101, which clamps to 0 and
        // then to -1.
        return this.clampLevel((this.level == 0 ? -1 : this.level) - n);
    }
    
    @Override
    public int getLevelUp(final int n) {
        // From -1, a step up of 2000 gives 1999.
        return this.clampLevel((this.level == 0 ? -1 : this.level) + n);
    }
    
    @Override
    public void applyLevel(final int level) {
        if (this.held) {
            this.savedLevel = level;
            return;
        }
        if (this.level != level) {
            DeviceProps.setInstallStandby(level);
            this.level = level;
        }
    }
    
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("AD:");
        final Object[] array = new Object[1];
        int level;
        // Shown in thousands unless it is -1. For example, 3000 prints " 3" and -1 prints "-1".
        if ((level = this.level) != -1) {
            level /= 1000;
        }
        array[0] = level;
        sb.append(String.format("%2d", array));
        return sb.toString();
    }
}
