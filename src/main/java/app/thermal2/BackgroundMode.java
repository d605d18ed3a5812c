/*
 * Limiter whose level is handed to SlowdownManager as a frozen time. Construction also stores the
 * context on the owning ThermalRestrictionManager.
 */
package app.thermal2;

import android.content.Context;

import app.fgservice.SlowdownManager;

class BackgroundMode extends Limiter
{
    private SlowdownManager backgroundManager;
    private int level;
    final ThermalRestrictionManager owner;
    
    public BackgroundMode(final ThermalRestrictionManager owner, final Context context) {
        super(owner, false, false);
        this.backgroundManager = null;
        this.owner = owner;
        this.backgroundManager = SlowdownManager.getInstance(context);
        ThermalRestrictionManager.setContext(owner, context);
    }
    
    @Override
    public void applyLevel(final int level) {
        // The level is stored and forwarded on every call, even when it has not changed. If there
        // is no SlowdownManager, the level is still recorded for getLevel and toString.
        this.level = level;
        if (this.backgroundManager != null) {
            this.backgroundManager.setFrozenTime(level);
        }
    }
    
    @Override
    public int getLevel() {
        return this.level;
    }
    
    @Override
    public String toString() {
        return "BG:" + String.format("%3d", this.level);
    }
}
