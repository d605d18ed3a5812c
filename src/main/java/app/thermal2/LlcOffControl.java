/*
 * Limiter that holds a DVFS request through dvfsManager while the level is anything other than -1
 * or 0. The single resource entry is set once in the constructor, so applying a level only
 * acquires or releases the request. A level equal to the current one is ignored.
 */
package app.thermal2;

import android.content.Context;
import android.util.Slog;

import com.samsung.android.os.SemDvfsManager;

class LlcOffControl extends Limiter {
    final ThermalRestrictionManager thermalHost;
    private int limit;
    private final SemDvfsManager dvfsManager;

    public LlcOffControl(ThermalRestrictionManager limitManager, Context ctx) {
        super(limitManager, false, true);
        this.limit = -1;
        this.thermalHost = limitManager;
        this.dvfsManager = SemDvfsManager.createInstance(ctx, "SIOP_LLC_OFF");
        if (this.dvfsManager != null) {
            // Set once here; setLevel never changes this value, only whether the request is held.
            this.dvfsManager.addResourceValue(838868993, 1);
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
        if (levels != this.limit) {
            Slog.i(this.tag, "LLCOffControl:: isLimited = " + levels);
            // Both -1 and 0 mean no limit and release the request.
            if (levels == -1 || levels == 0) {
                if (this.dvfsManager != null) {
                    this.dvfsManager.release();
                }
                this.limit = -1;
            } else if (this.dvfsManager != null) {
                this.dvfsManager.acquire();
            }
            this.limit = levels;
        }
    }

    @Override
    public String toString() {
        return "LF:" + String.format("%2d", Integer.valueOf(getLevel()));
    }
}
