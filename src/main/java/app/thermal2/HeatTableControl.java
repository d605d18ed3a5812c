/*
 * Limiter that publishes a heat table grade through ThermalStatus2, sending a value only when it
 * changes.
 */
package app.thermal2;

import android.content.Context;

class HeatTableControl extends Limiter {
    final ThermalRestrictionManager thermalHost;
    private int tableLevel;

    public HeatTableControl(ThermalRestrictionManager limitManager, Context ctx) {
        super(limitManager, false, false);
        this.tableLevel = -1;
        this.thermalHost = limitManager;
    }

    @Override
    public int getLevel() {
        int i = this.tableLevel;
        // Grade 0 is reported as -1, so getLevel never returns 0.
        if (i != 0) {
            return i;
        }
        return -1;
    }

    @Override
    public void applyLevel(int levels) {
        int i = 0;
        // Values outside 0..2 fall back to 0, so applyLevel(5) sends 0.
        if (levels >= 0 && levels <= 2) {
            i = levels;
        }
        if (this.tableLevel != i) {
            ThermalStatus2.setGradeValue(i);
            this.tableLevel = i;
        }
    }

    @Override
    public String toString() {
        return "HT:" + getLevel();
    }
}
