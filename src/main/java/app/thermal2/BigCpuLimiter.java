/*
 * Caps the big-cluster CPU maximum frequency through a SemDvfsManager lock, as one Limiter that
 * ThermalRestrictionManager drives. Requested frequencies must be -1 for no cap or appear in the
 * table read from the DVFS manager at construction. applyLevel routes through setLevel unforced;
 * disable parks the current cap in savedFreq and releases any held lock, and unforced requests
 * made while disabled only update savedFreq until enable reapplies it. getLevelUp and getLevelDown
 * move by index through the table, which the search treats as descending, so a larger index is a
 * lower frequency.
 */
package app.thermal2;

import android.content.Context;
import android.util.Slog;

import com.samsung.android.os.SemDvfsManager;

class BigCpuLimiter extends Limiter {
    private final SemDvfsManager dvfsManager;

    /**
     * Frequency table from the DVFS manager; when null, setLevel returns without effect and
     * indexOfFreq reports -1.
     */
    private int[] supportedFreqs;

    /**
     * Cap last applied, where -1 means uncapped; a forced cap only replaces it when
     * compareLevels(baseFreq, freq) is negative.
     */
    private int currentFreq;

    /**
     * Whether the last applied setLevel was forced; isBusy reports it, and the next request then
     * passes the same-frequency and disabled checks.
     */
    private boolean lastForced;

    private boolean applied;
    private boolean active;
    /**
     * Cap that enable restores; unforced requests made while disabled are stored here.
     */
    private int savedFreq;
    /**
     * Last unforced cap, which forced caps are compared against.
     */
    private int baseFreq;
    final ThermalRestrictionManager owner;

    public BigCpuLimiter(ThermalRestrictionManager limitManager, Context context) {
        super(limitManager, true, true);
        this.owner = limitManager;
        this.dvfsManager = SemDvfsManager.createInstance(context, "SIOP_ARM_MAX", 13);
        this.supportedFreqs = this.dvfsManager.getSupportedFrequencyForSsrm();
        this.currentFreq = -1;
        this.baseFreq = -1;
        this.lastForced = false;
        this.active = false;
    }

    // Binary search over the supported frequency table, which is sorted in descending order
    private int indexOfFreq(int freq) {
        if (supportedFreqs == null) {
            return -1;
        }
        int low;
        // -1 (uncapped) is treated as slot 0, and the step methods map slot 0 back to -1, so the
        // table head and no cap are the same level.
        if (freq == -1) {
            return 0;
        }
        low = 0;
        int high = supportedFreqs.length - 1;
        int sum = supportedFreqs.length;
        while (true) {
            int mid = sum / 2;

            if (low > high) {
                return -1;
            }

            int val = supportedFreqs[mid];

            if (freq == val) {
                return mid;
            }

            // A larger frequency sits earlier in a descending table, so the search continues in
            // the lower-index half.
            if (freq > val) {
                high = mid - 1;
            } else {
                low = mid + 1;
            }

            sum = high + low;
        }
    }

    private boolean isSupported(int freq) {
        return indexOfFreq(freq) != -1;
    }


    @Override
    public boolean disable() {
        if (!active) {
            savedFreq = currentFreq;
            applyLevel(-1);
            active = true;
            return true;
        }
        return false;
    }


    @Override
    public boolean enable() {
        if (active) {
            active = false;
            applyLevel(savedFreq);
            return true;
        }
        return false;
    }


    @Override
    public int getLevel() {
        return currentFreq;
    }


    @Override
    public int getLevelDown(int step) {
        int index = indexOfFreq(currentFreq);

        if (index == -1) {
            return -1;
        }

        // Stepping down adds to the index, toward lower frequencies; e.g. index 2 with step 3 in a
        // 4-entry table gives 5, clamped to 3. Landing on index 0 returns -1.
        int newIndex = index + step;
        if (newIndex <= 0) {
            newIndex = 0;
        }

        if (newIndex >= supportedFreqs.length) {
            newIndex = supportedFreqs.length - 1;
        }

        return (newIndex != 0) ? supportedFreqs[newIndex] : -1;
    }


    @Override
    public int getLevelUp(int step) {
        int index = indexOfFreq(currentFreq);

        if (index == -1) {
            return -1;
        }

        // Stepping up subtracts toward the table head; e.g. index 3 with step 5 clamps to 0 and
        // returns -1, lifting the cap.
        int newIndex = index - step;
        if (newIndex <= 0) {
            newIndex = 0;
        }
        if (newIndex >= supportedFreqs.length) {
            newIndex = supportedFreqs.length - 1;
        }

        return (newIndex != 0) ? supportedFreqs[newIndex] : -1;
    }


    @Override
    public boolean isBusy() {
        return lastForced;
    }


    @Override
    public void applyLevel(int freq) {
        setLevel(freq, false);
    }


    @Override
    public synchronized void setLevel(int freq, boolean force) {
        if (supportedFreqs == null) return;
        if (!isSupported(freq)) return;

        // Repeat requests are skipped unless the previous one was forced, so a forced cap can be
        // replaced by the same value.
        if (currentFreq == freq && !lastForced) return;
        // While disabled, unforced requests are stored for enable instead of applied, unless a
        // forced cap is in effect.
        if (active && !force && !lastForced) {
            savedFreq = freq;
            return;
        }

        Slog.i(tag, "limitCPUFreq:: freq = " + freq);

        // An unforced request that gets here while disabled follows a forced cap, so the lock is
        // released rather than set to freq.
        if (freq == -1 || (active && !force && lastForced)) {
            dvfsManager.release();
            applied = false;
        } else {
            dvfsManager.setDvfsValue(freq);
            dvfsManager.acquire();
            applied = true;
        }

        ThermalStatus2.setFrequencyValue(freq);
        // Forced caps leave baseFreq untouched so later forced requests are still compared with
        // the last unforced level.
        if (!force) {
            currentFreq = freq;
            baseFreq = freq;
        } else {
            if (compareLevels(baseFreq, freq) < 0) {
                currentFreq = freq;
            }
        }

        lastForced = force;
    }

    @Override
    public String toString() {
        return "CF:" +  getLevel();
    }
}
