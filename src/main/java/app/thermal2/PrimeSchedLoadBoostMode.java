/*
 * Limiter that sets a scheduler load boost through SemDvfsManager. Level 0 releases the lock, and
 * other values are written as a resource value and acquired. applyLevel goes through setLevel with
 * false, and setLevel ignores its boolean.
 */
package app.thermal2;

import android.content.Context;
import android.util.Slog;

import com.samsung.android.os.SemDvfsManager;

class PrimeSchedLoadBoostMode extends Limiter
{
    private int level;
    private final SemDvfsManager manager;
    final ThermalRestrictionManager owner;
    
    public PrimeSchedLoadBoostMode(final ThermalRestrictionManager owner, final Context context) {
        super(owner, true, true);
        this.level = -1;
        this.owner = owner;
        this.manager = SemDvfsManager.createInstance(context, "SIOP_PRIME_SCHED_LOAD_BOOST");
    }
    
    @Override
    public int getLevel() {
        return this.level;
    }
    
    @Override
    public void applyLevel(final int n) {
        this.setLevel(n, false);
    }
    
    @Override
    public synchronized void setLevel(final int level, final boolean b) {
        // Equal levels return before logging. Only 0 releases; -1 or any other nonzero value is
        // added as the resource value and acquired.
        if (level == this.level) {
            return;
        }
        Slog.i(this.tag, "PrimeSchedLoadBoost:: isLimited = " + level);
        if (level == 0) {
            // When createInstance gave null, the manager calls are skipped but the level is still
            // stored.
            if (this.manager != null) {
                this.manager.release();
            }
        }
        else if (this.manager != null) {
            this.manager.addResourceValue(302002183, level);
            this.manager.acquire();
        }
        this.level = level;
    }
    
    @Override
    public String toString() {
        return "PS:" + this.getLevel();
    }
}
