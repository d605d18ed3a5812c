/*
 * Limiter that applies a level by holding or releasing a DVFS request through dvfsManager. Level 0
 * releases the request. Any other new level is written into three resource entries and then
 * acquired. Repeating the current level does nothing, and the level is recorded even when
 * dvfsManager is null.
 */
package app.thermal2;

import android.content.Context;
import android.util.Slog;

import com.samsung.android.os.SemDvfsManager;

class GoldSchedLoadBoost extends Limiter {
    final ThermalRestrictionManager thermalHost;
    private int limit;
    private final SemDvfsManager dvfsManager;

    public GoldSchedLoadBoost(ThermalRestrictionManager limitManager, Context ctx) {
        super(limitManager, true, true);
        // -1 means no level has been applied yet, so the first call with any other value acts.
        this.limit = -1;
        this.thermalHost = limitManager;
        this.dvfsManager = SemDvfsManager.createInstance(ctx, "SIOP_GOLD_SCHED_LOAD_BOOST");
    }

    @Override
    public int getLevel() {
        return this.limit;
    }

    @Override
    public void applyLevel(int levels) {
        setLevel(levels, false);
    }

    @Override
    public synchronized void setLevel(int levels, boolean force) {
        if (levels != this.limit) {
            Slog.i(this.tag, "GoldSchedLoadBoost:: isLimited = " + levels);
            if (levels == 0) {
                if (this.dvfsManager != null) {
                    this.dvfsManager.release();
                }
            } else if (this.dvfsManager != null) {
                // The resource values are set before acquire so that the acquired request carries
                // the new level.
                this.dvfsManager.addResourceValue(302002180, levels);
                this.dvfsManager.addResourceValue(302002181, levels);
                this.dvfsManager.addResourceValue(302002182, levels);
                this.dvfsManager.acquire();
            }
            this.limit = levels;
        }
    }

    @Override
    public String toString() {
        return "GS:" + getLevel();
    }
}
