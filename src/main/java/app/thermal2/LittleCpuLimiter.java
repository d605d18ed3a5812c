/*
 * Caps the little-cluster CPU maximum frequency through its own SemDvfsManager lock, as a Limiter
 * driven by ThermalRestrictionManager. Valid requests are -1 for no cap or a frequency in the
 * table read at construction, located by the descending-order search. applyLevel calls setLevel
 * unforced; disable stores the current cap in savedLimit and releases any held lock, and unforced
 * requests made while disabled only update savedLimit until enable reapplies it. A forced cap
 * leaves currentFreq unchanged, so getLevel and the step methods keep working from the last
 * unforced cap.
 */
package app.thermal2;

import android.content.Context;
import android.util.Slog;

import com.samsung.android.os.SemDvfsManager;

class LittleCpuLimiter extends Limiter {
    private final SemDvfsManager dvfsManager;

    private int[] supportedFreqs;

    private int currentFreq;

    /**
     * True after a forced setLevel; isBusy reports it, and the next request then bypasses the
     * same-frequency and disabled checks.
     */
    private boolean lastForced;

    private boolean applied;
    private boolean active;
    /**
     * Cap restored by enable.
     */
    private int savedLimit;
    final ThermalRestrictionManager owner;

    public LittleCpuLimiter(ThermalRestrictionManager limitManager, Context context) {
        super(limitManager, true, true);
        this.owner = limitManager;
        this.dvfsManager = SemDvfsManager.createInstance(context, "SIOP_LITTLE_ARM_MAX",
                285216770);
        this.supportedFreqs = this.dvfsManager.getSupportedFrequencyForSsrm();
        this.currentFreq = -1;
        this.lastForced = false;
        this.active = false;
    }

    // Binary search over the supported frequency table, which is sorted in descending order
    private int indexOfFreq(int freq) {
        if (supportedFreqs == null) {
            return -1;
        }
        // -1 (no cap) maps to slot 0, and the step methods map slot 0 back to -1.
        if (freq == -1) {
            return 0;
        }
        int low = 0;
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

            if (freq > val) {
                high = mid - 1;
            } else {
                low = mid + 1;
            }

            // The next probe is the midpoint of the narrowed range.
            sum = high + low;
        }
    }

    private boolean isSupported(int freq) {
        return indexOfFreq(freq) != -1;
    }




    @Override
    public boolean disable() {
        if (active) return false;

        savedLimit = currentFreq;
        applyLevel(-1);
        active = true;

        return true;
    }


    @Override
    public boolean enable() {
        if (active) {
            active = false;
            applyLevel(savedLimit);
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
        if (index == -1) return -1;
        // Adding moves toward lower frequencies; e.g. index 1 with step 2 in a 3-entry table gives
        // 3, clamped to 2.
        int newIndex = index + step;
        if (newIndex <= 0)
            newIndex = 0;
        if (newIndex >= supportedFreqs.length)
            newIndex = supportedFreqs.length - 1;
        return (newIndex != 0) ? supportedFreqs[newIndex] : -1;
    }


    @Override
    public int getLevelUp(int step) {
        int index = indexOfFreq(currentFreq);

        if (index == -1) {
            return -1;
        } else {
            // Subtracting moves toward the table head; reaching slot 0 returns -1, which removes
            // the cap.
            int newIndex = index - step;

            if (newIndex <= 0) {
                newIndex = 0;
            }

            if (newIndex >= supportedFreqs.length) {
                newIndex = supportedFreqs.length - 1;
            }

            return newIndex != 0 ? supportedFreqs[newIndex] : -1;
        }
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
        if (supportedFreqs != null && isSupported(freq)) {
            // Same-frequency requests are skipped unless the last one was forced.
            if (currentFreq != freq || lastForced) {
                // While disabled, an unforced request with no forced cap in effect is saved for
                // enable.
                if (!active || force || lastForced) {
                    Slog.d(tag, "limitCPUFreqLittle:: freq = " + freq);
                    // Inside this branch the second test fails only for an unforced request while
                    // disabled after a forced cap, which, like -1, releases the lock.
                    if (freq != -1 && (!active || force || !lastForced)) {
                        dvfsManager.setDvfsValue(freq);
                        dvfsManager.acquire();
                        applied = true;
                    } else {
                        dvfsManager.release();
                        applied = false;
                    }

                    // Forced caps leave currentFreq as the last unforced cap.
                    if (!force) {
                        currentFreq = freq;
                    }

                    lastForced = force;
                } else {
                    savedLimit = freq;
                }
            }
        }
    }

    @Override
    public String toString() {
        return "LC:" +  getLevel();
    }
}
