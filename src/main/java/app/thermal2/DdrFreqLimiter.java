/*
 * Caps the memory bus frequency through a SemDvfsManager. The constructor fetches the supported
 * frequencies for one of two resource ids, chosen by a feature flag. setLevel accepts -1 or a
 * value found in that list. For a listed value it adds a resource value and acquires; -1 releases
 * the cap.
 */
package app.thermal2;

import android.content.Context;

import com.samsung.android.os.SemDvfsManager;

import app.power.FeatureFlags;
import app.power.RensarixLog;

class DdrFreqLimiter extends Limiter {
    final ThermalRestrictionManager owner;
    private final SemDvfsManager dvfsManager;
    private int currentFreq;
    private int[] supportedFreqs;

    public DdrFreqLimiter(ThermalRestrictionManager limiter, Context context) {
        super(limiter, true, true);
        owner = limiter;
        dvfsManager = SemDvfsManager.createInstance(context, "SIOP_DDR_FREQ_MAX");
        if (FeatureFlags.useExtendedDdrResource)
            supportedFreqs = dvfsManager.getSupportedFrequencyForSsrm(805314560);
        else
            supportedFreqs = dvfsManager.getSupportedFrequencyForSsrm(805310466);
    }

    // Binary search over the supported frequencies, which are sorted in descending order.
    private int indexOfFreq(int freq) {
        if (supportedFreqs == null) {
            return -1;
        }
        int index = 0;
        // Treating -1 as found makes "no limit" pass isSupported.
        if (freq == -1) {
            return index;
        }
        int i = supportedFreqs.length - 1;
        int sum = supportedFreqs.length;
        while (index <= i) {
            int mid = sum / 2;
            int comparision = supportedFreqs[mid];
            if (freq == comparision) {
                return mid;
            } else if (freq > comparision) {
                i = mid - 1;
            } else {
                index = mid + 1;
            }
            // The next midpoint is half the sum of the bounds. Example: {2000,1500,1000,500}
            // searching 500 probes index 2 (1000), sets index to 3, then probes index 3 and finds
            // it.
            sum = i + index;
        }
        return -1;
    }

    private boolean isSupported(int freq) {
        return indexOfFreq(freq) != -1;
    }


    @Override
    public int getLevel() {
        // Values above 10000 are divided by 1000 for reporting, so 1555000 gives 1555. Smaller
        // values and -1 pass through unchanged.
        return currentFreq > 10000 ? currentFreq / 1000 : currentFreq;
    }

    @Override
    public void applyLevel(int freq) {
        setLevel(freq, false);
    }

    @Override
    public synchronized void setLevel(int freq, boolean z) {
        if (supportedFreqs == null ||!isSupported(freq)) {
            return;
        }
        if (currentFreq == freq) {
            return;
        }
        RensarixLog.logInfoTagged(tag, "limitDDRFreq:: freq = " + freq);
        if (freq == -1) {
            dvfsManager.release();
            currentFreq = -1;
        } else {
            if (FeatureFlags.useExtendedDdrResource) {
                dvfsManager.addResourceValue(805314560, freq);
            } else {
                dvfsManager.addResourceValue(805310466, freq);

            }
            dvfsManager.acquire();
        }
        currentFreq = freq;
    }

    @Override
    public String toString() {
        return "DD:" + getLevel();
    }
}
