/*
 * Immutable per-poll traffic sample with separate receive and transmit counts and rates.
 */
package app.traffic;

import polling.Event;

/**
 * Mobile traffic of one TrafficSampler poll: bytes since the last poll and rates in kbps.
 */
public class UsageItem implements Event {
    private long rxBytes;
    private long txBytes;
    private double rxRate;
    private double txRate;

    public UsageItem(long rxBytes, long txBytes, double rxRate, double txRate) {
        this.rxBytes = rxBytes;
        this.txBytes = txBytes;
        this.rxRate = rxRate;
        this.txRate = txRate;
    }

    public long getRxBytes() {
        return rxBytes;
    }

    public long getTxBytes() {
        return txBytes;
    }

    public double getRxRate() {
        return rxRate;
    }

    public double getTxRate() {
        return txRate;
    }

    public double getRate() {
        // Sums only the rates: rx 120.5 and tx 30.0 kbps give 150.5, and the byte counts play no
        // part.
        return rxRate + txRate;
    }
}
