/*
 * Accumulates time across start/stop intervals, with -1 in startTime and stopTime meaning unset.
 */
package com.sec.android.rensarix.power;

public class DurationTimer {
    long startTime;
    long stopTime;
    long totalTime;
    int mode;

    DurationTimer(int pkgMode) {
        this.mode = pkgMode;
        reset();
    }

    public long getTotalTime() {
        return this.totalTime;
    }

    public boolean isRunning() {
        return ((this.startTime != -1) && (this.stopTime == -1));
    }

    public void reset() {
        startTime = -1;
        stopTime = -1;
        totalTime = 0;
    }

    /**
     * Restarting while running replaces startTime, so the time since the earlier start is not
     * counted.
     */
    public void start(long startTime) {
        this.startTime = startTime;
        this.stopTime = -1;
    }

    /**
     * Adds stopTime - startTime only while running: start(100) then stop(250) adds 150, and a
     * second stop adds 0.
     */
    public void stop(long stopTime) {
        long timeDiff = 0L;

        if (isRunning()) {
            timeDiff = stopTime - this.startTime;
            this.stopTime = stopTime;
        }
        totalTime += timeDiff;
    }
}
