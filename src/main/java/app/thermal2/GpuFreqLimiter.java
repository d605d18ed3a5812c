/*
 * Limits the GPU maximum frequency through a SemDvfsManager, using a supported-frequency table
 * where entry 0 is highest and -1 means no limit. setLevel either writes a table value directly
 * or, with pulsing enabled, gives FreqPulser two neighbouring entries and a duty split; -1
 * releases the manager. disable and enable suspend the limit while remembering the wanted level,
 * and forced requests override the suspension. Each change is published through
 * ThermalStatus2.setNrLimit.
 */
package app.thermal2;

import android.content.Context;
import android.util.Slog;

import app.power.FeatureFlags;

import com.samsung.android.os.SemDvfsManager;

class GpuFreqLimiter extends Limiter {
    final ThermalRestrictionManager controller;
    private final SemDvfsManager dvfsManager;
    private int[] supportedFreqs;
    private int currentFreq;
    private int requestedFreq;
    private boolean forcedFlag;
    private boolean limited;
    private int savedFreq;
    private FreqPulser stepper;
    private boolean limitActive;

    public GpuFreqLimiter(ThermalRestrictionManager parent, Context context) {
        super(parent, true, true);
        this.controller = parent;
        this.dvfsManager = SemDvfsManager.createInstance(context, "SIOP_GPU_FREQ_MAX", 17);
        this.supportedFreqs = this.dvfsManager.getSupportedFrequencyForSsrm();
        // Without a table, ThermalStatus2 is not seeded and setLevel does nothing.
        if (this.supportedFreqs != null) {
            ThermalStatus2.setNrLimit(this.supportedFreqs[0]);
        }

        this.currentFreq = -1;
        this.requestedFreq = -1;
        this.forcedFlag = false;
        this.limited = false;
        if (FeatureFlags.freqPulseEnabled) {
            this.stepper = new FreqPulser(this);
        }
    }

    static SemDvfsManager getDvfsManager(GpuFreqLimiter instance) {
        return instance.dvfsManager;
    }

    // Binary search in the descending frequency table.
    private int findFreqIndex(int targetFreq) {
        // -1 maps to index 0, the unlimited top entry; a frequency not in the table gives -1.
        if (this.supportedFreqs == null) {
            return -1;
        } else if (targetFreq == -1) {
            return 0;
        } else {
            int low = 0;
            int high = this.supportedFreqs.length - 1;
            int sum = this.supportedFreqs.length;

            while (true) {
                // mid is half of low + high, with the first probe at half the table length.
                int mid = sum / 2;
                if (low > high) {
                    return -1;
                }

                int midValue = this.supportedFreqs[mid];
                if (targetFreq == midValue) {
                    return mid;
                }

                if (targetFreq > midValue) {
                    high = mid - 1;
                } else {
                    low = mid + 1;
                }

                sum = high + low;
            }
        }
    }

    private boolean isSupported(int targetFreq) {
        return this.findFreqIndex(targetFreq) != -1;
    }

    /**
     * Saves the current level and releases the limit while limited is still false, so setLevel
     * actually applies -1; later normal requests only update savedFreq.
     */
    @Override
    public boolean disable() {
        if (!this.limited) {
            this.savedFreq = this.currentFreq;
            this.applyLevel(-1);
            this.limited = true;
            return true;
        } else {
            return false;
        }
    }

    /**
     * limited is cleared before reapplying, otherwise setLevel would only store savedFreq again.
     */
    @Override
    public boolean enable() {
        if (this.limited) {
            this.limited = false;
            this.applyLevel(this.savedFreq);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public int getLevel() {
        return this.currentFreq;
    }

    /**
     * Moves toward lower frequencies by raising the index, clamped to the table; landing on index
     * 0 yields -1, as does an unknown current level.
     */
    @Override
    public int getLevelDown(int steps) {
        int currentIndex = this.findFreqIndex(this.currentFreq);
        if (currentIndex == -1) {
            return -1;
        } else {
            int nextIndex = currentIndex + steps;
            if (nextIndex <= 0) {
                nextIndex = 0;
            }

            if (nextIndex >= this.supportedFreqs.length) {
                nextIndex = this.supportedFreqs.length - 1;
            }

            return nextIndex == 0 ? -1 : this.supportedFreqs[nextIndex];
        }
    }

    /**
     * Moves toward higher frequencies; reaching index 0 means no limit and returns -1.
     */
    @Override
    public int getLevelUp(int steps) {
        int currentIndex = this.findFreqIndex(this.currentFreq);
        if (currentIndex == -1) {
            return -1;
        } else {
            int nextIndex = currentIndex - steps;
            if (nextIndex <= 0) {
                nextIndex = 0;
            }

            if (nextIndex >= this.supportedFreqs.length) {
                nextIndex = this.supportedFreqs.length - 1;
            }

            return nextIndex == 0 ? -1 : this.supportedFreqs[nextIndex];
        }
    }

    @Override
    public boolean isBusy() {
        return this.forcedFlag;
    }

    @Override
    public void applyLevel(int targetFreq) {
        this.setLevel(targetFreq, false);
    }

    @Override
    public synchronized void setLevel(int targetFreq, boolean forceApply) {
        // Without pulsing, only table values or -1 pass; with pulsing, any value is accepted.
        if (this.supportedFreqs != null && (FeatureFlags.freqPulseEnabled || this.isSupported(targetFreq))) {
            // A repeat of the current level is skipped unless the previous call was forced.
            if (this.currentFreq == targetFreq && !this.forcedFlag) {
                return;
            }

            // While suspended, a normal request is remembered for enable instead of applied.
            if (this.limited && !forceApply && !this.forcedFlag) {
                this.savedFreq = targetFreq;
                return;
            }

            Slog.i(this.tag, "limitGPUFreq:: freq = " + targetFreq);
            // Reaching here while suspended without forceApply means the last call was forced, so
            // this request takes the release branch even for a real frequency.
            if (targetFreq != -1 && (!this.limited || forceApply || !this.forcedFlag)) {
                if (FeatureFlags.freqPulseEnabled) {
                    int i;
                    // Finds the first entry below targetFreq, starting at index 1 and stopping at
                    // the last index, giving an adjacent upper and lower pair.
                    for(i = 1; i < this.supportedFreqs.length - 1 && targetFreq <= this.supportedFreqs[i]; ++i) {
                    }

                    int upperFreq = this.supportedFreqs[i - 1];
                    int lowerFreq = this.supportedFreqs[i];
                    // Number of 200 ms slots per 1000 ms cycle spent at the upper frequency
                    int steps = Math.max(0, Math.round((targetFreq - lowerFreq) * 5.0F / (upperFreq - lowerFreq)));
                    // Example: table 900,700,500,300 with target 600 gives the pair 700/500 and
                    // steps round(100 × 5 / 200) = 3, so 600 ms at 700 and 400 ms at 500. Targets
                    // above the upper entry cap at 5, and those below the lower entry give 0.
                    int highSlots = Math.min(5, steps);
                    this.stepper.cancelPending();
                    this.stepper.schedule(highSlots, this.supportedFreqs[i - 1], this.supportedFreqs[i]);
                } else {
                    this.dvfsManager.setDvfsValue(targetFreq);
                    this.dvfsManager.acquire();
                }

                ThermalStatus2.setNrLimit(targetFreq);
                this.limitActive = true;
            } else {
                if (FeatureFlags.freqPulseEnabled) {
                    this.stepper.cancelPending();
                }

                this.dvfsManager.release();
                ThermalStatus2.setNrLimit(this.supportedFreqs[0]);
                this.limitActive = false;
            }

            // A forced level updates currentFreq only when compareLevels(requestedFreq,
            // targetFreq) is negative, and requestedFreq keeps the last normal request.
            if (forceApply) {
                if (compareLevels(this.requestedFreq, targetFreq) < 0)currentFreq = targetFreq;
            } else{
                this.currentFreq = targetFreq;
                this.requestedFreq = targetFreq;
            }

            // isBusy reports this flag, and it lets the next normal call override or release a
            // forced level.
            this.forcedFlag = forceApply;
        }
    }

    @Override
    public String toString() {
        return "GF:" + this.getLevel();
    }
}
