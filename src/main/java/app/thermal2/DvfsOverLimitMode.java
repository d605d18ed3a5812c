/*
 * Limiter that holds a DVFS lock at one of the frequencies SemDvfsManager reports, or releases it
 * at level -1. Levels not in the supported list are ignored. disable saves the level and releases
 * the lock. While suspended, applyLevel only records the saved level, and enable clears the flag
 * and reapplies that level.
 */
package app.thermal2;

import android.content.Context;

import com.samsung.android.os.SemDvfsManager;

class DvfsOverLimitMode extends Limiter
{
    private int[] frequencies;
    private final SemDvfsManager manager;
    private int level;
    private boolean held;
    private boolean suspended;
    private int savedLevel;
    final ThermalRestrictionManager owner;
    
    public DvfsOverLimitMode(ThermalRestrictionManager owner, final Context context) {
        super(owner, false, true);
        this.owner = owner;
        // A null frequency list makes every applyLevel return early, so the limiter never
        // acquires.
        this.manager = SemDvfsManager.createInstance(context, "SIOP_OVER_LIMIT", 1610616833);
        this.frequencies = this.manager.getSupportedFrequencyForSsrm();
        this.level = -1;
        this.suspended = false;
    }
    
    /**
     * Returns the index of the frequency in the list. It returns 0 for -1 when a list exists, and
     * -1 when the frequency is absent or there is no list.
     */
    private int findFrequencyIndex(final int frequency) {
        if (this.frequencies == null) {
            return -1;
        }
        if (frequency == -1) {
            return 0;
        }
        int low = 0;
        int high = this.frequencies.length - 1;
        int sum = this.frequencies.length;
        while (true) {
            // mid starts at length / 2 and then follows (low + high) / 2. Example with 2000, 1500,
            // 1000, searching 1200: mid 1 holds 1500, so low becomes 2. Mid 2 holds 1000, so high
            // becomes 1. Now low > high, which returns -1.
            final int mid = sum / 2;
            if (low > high) {
                return -1;
            }
            final int value = this.frequencies[mid];
            if (frequency == value) {
                return mid;
            }
            // the supported frequencies are searched as a descending list
            if (frequency > value) {
                high = mid - 1;
            }
            else {
                low = mid + 1;
            }
            sum = low + high;
        }
    }
    
    private boolean isSupported(final int n) {
        return findFrequencyIndex(n) != -1;
    }
    
    @Override
    public boolean disable() {
        if (!this.suspended) {
            this.savedLevel = this.level;
            this.applyLevel(-1);
            this.suspended = true;
            return true;
        }
        return false;
    }
    
    @Override
    public boolean enable() {
        if (this.suspended) {
            this.suspended = false;
            this.applyLevel(this.savedLevel);
            return true;
        }
        return false;
    }
    
    @Override
    public synchronized void applyLevel(final int level) {
        // -1 always passes isSupported when a list exists, so the search never blocks a release.
        // The equal-level shortcut is skipped while suspended, so savedLevel still updates.
        if (this.frequencies == null || !this.isSupported(level) || (!this.suspended && this.level == level)) {
            return;
        }
        if (this.suspended) {
            this.savedLevel = level;
            return;
        }
        if (level == -1) {
            this.manager.release();
            this.held = false;
        }
        else {
            // The value is set before acquire, so the lock is taken at the requested frequency.
            this.manager.setDvfsValue(level);
            this.manager.acquire();
            this.held = true;
        }
        this.level = level;
    }
    
    @Override
    public int getLevel() {
        return this.level;
    }
    
    @Override
    public String toString() {
        final int level = this.getLevel();
        Object value = level;
        // Shown in thousands unless it is -1. For example, 1500000 prints "1500".
        if (level != -1) {
            value = level / 1000;
        }
        return "OL:" + String.format("%4d", new Object[] { value });
    }
}
