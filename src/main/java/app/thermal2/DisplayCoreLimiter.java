/*
 * Limiter that switches dexopt control on for level 1 and off for any other level, touching it
 * only when the level changes.
 */
package app.thermal2;

import android.content.Context;

import app.power.DeviceProps;

/**
 * dexopt 제어 제한기. 레벨이 1이면 {@link DeviceProps#setDexoptControl(boolean)}로 제어를 켠다.
 */
class DisplayCoreLimiter extends Limiter {
    /**
     * Starts at -1, so an initial applyLevel(-1) leaves dexopt control untouched, while an initial
     * 0 switches it off.
     */
    private int currentLevel = -1;
    final ThermalRestrictionManager host;

    public DisplayCoreLimiter(ThermalRestrictionManager r2, Context context) {
        super(r2, false, true);
        this.host = r2;
    }

    @Override
    public int getLevel() {
        return this.currentLevel;
    }

    @Override
    public void applyLevel(int level) {
        int currentLevel = this.currentLevel;
        if (currentLevel != level) {
            DeviceProps.setDexoptControl(level == 1);
            this.currentLevel = level;
        }
    }

    @Override
    public String toString() {
        // Pads to width two, e.g. " 1" or "-1".
        return "DC:" + String.format("%2d", this.currentLevel);
    }
}
