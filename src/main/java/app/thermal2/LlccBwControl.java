/*
 * Limiter that holds or releases a fixed DVFS request through dvfsManager: levels -1 and 0 release
 * it, and any other new level acquires it. The three resource entries are set once in the
 * constructor. The level itself only picks held or released and is stored for getLevel and
 * toString.
 */
package app.thermal2;

import android.content.Context;
import android.util.Slog;

import com.samsung.android.os.SemDvfsManager;

class LlccBwControl extends Limiter {
    final ThermalRestrictionManager thermalHost;
    private int limit;
    private final SemDvfsManager dvfsManager;

    public LlccBwControl(ThermalRestrictionManager limitManager, Context ctx) {
        super(limitManager, true, true);
        this.limit = -1;
        this.thermalHost = limitManager;
        this.dvfsManager = SemDvfsManager.createInstance(ctx, "SIOP_LLCC_BW_MAX");
        if (this.dvfsManager != null) {
            // These entries are fixed; the level passed to setLevel is never written into them.
            this.dvfsManager.addResourceValue(838864897, 0);
            this.dvfsManager.addResourceValue(838864898, 8);
            this.dvfsManager.addResourceValue(838864899, 90);
        }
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
        // A repeated level is ignored, so acquire is not called twice in a row for the same level.
        if (levels != this.limit) {
            Slog.i(this.tag, "LLCCBwControl:: isLimited = " + levels);
            if (levels == -1 || levels == 0) {
                if (this.dvfsManager != null) {
                    this.dvfsManager.release();
                }
                this.limit = -1;
            } else {
                if (this.dvfsManager != null) {
                    this.dvfsManager.acquire();
                }
            }
            this.limit = levels;
        }
    }

    @Override
    public String toString() {
        return "LL:" + getLevel();
    }
}
