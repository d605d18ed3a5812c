/*
 * Cycles the GPU DVFS limit between a high and a low frequency on the limiter's handler. schedule
 * resets state and posts raiseFreq, which writes the high value and posts lowerFreq after
 * highDelay. lowerFreq writes the low value and posts raiseFreq after lowDelay. pendingTask holds
 * the runnable posted by either phase so cancelPending can remove it.
 */
package app.thermal2;

// Alternates the GPU limit between two neighbouring frequencies to approximate a value between them.
class FreqPulser {
    final GpuFreqLimiter owner;
    int highDelay;
    int lowDelay;
    Runnable raiseTask;
    Runnable pendingTask;
    int highFreq;
    int lowFreq;
    Runnable lowerTask;
    int appliedFreq;

    FreqPulser(GpuFreqLimiter parent) {
        this.owner = parent;
        FreqPulser self = this;
        this.raiseTask = () -> self.raiseFreq();
        this.lowerTask = () -> self.lowerFreq();
        this.pendingTask = null;
    }

    private void raiseFreq() {
        if (this.highFreq > 0) {
            // appliedFreq prevents rewriting the same value on every cycle.
            if (this.appliedFreq != this.highFreq) {
                GpuFreqLimiter.getDvfsManager(this.owner).setDvfsValue(this.highFreq);
                GpuFreqLimiter.getDvfsManager(this.owner).acquire();
                this.appliedFreq = this.highFreq;
            }
        }

        if (this.lowDelay > 0) {
            this.pendingTask = this.lowerTask;
            ThermalRestrictionManager.getHandler(this.owner.controller).postDelayed(this.lowerTask, (long)this.highDelay);
        }
    }

    private void lowerFreq() {
        if (this.lowDelay > 0) {
            if (this.appliedFreq != this.lowFreq) {
                GpuFreqLimiter.getDvfsManager(this.owner).setDvfsValue(this.lowFreq);
                GpuFreqLimiter.getDvfsManager(this.owner).acquire();
                this.appliedFreq = this.lowFreq;
            }
        }

        if (this.highDelay > 0) {
            this.pendingTask = this.raiseTask;
            ThermalRestrictionManager.getHandler(this.owner.controller).postDelayed(this.raiseTask, (long)this.lowDelay);
        }
    }

    void cancelPending() {
        if (this.pendingTask != null) {
            ThermalRestrictionManager.getHandler(this.owner.controller).removeCallbacks(this.pendingTask);
            this.pendingTask = null;
        }
    }

    /**
     * delay is the number of 200 ms slots in a 1000 ms cycle spent high, so 3 gives 600 ms high
     * and 400 ms low. At 5 the low phase is never scheduled, and at 0 the high value is written
     * once before the low one stays.
     */
    void schedule(int delay, int highFrequency, int lowFrequency) {
        // Resetting appliedFreq makes the first phase write even if the value matches the previous
        // one.
        this.appliedFreq = -1;
        this.highDelay = delay * 200;
        this.highFreq = highFrequency;
        this.lowDelay = (5 - delay) * 200;
        this.lowFreq = lowFrequency;
        ThermalRestrictionManager.getHandler(this.owner.controller).post(this.raiseTask);
    }
}
