/*
 * Samples the mobile traffic byte counters and reports, as UsageItem events, the bytes moved and
 * the rates since the previous sample. The last counters and the last sample time are kept in
 * fields. Warm-up calls return all-zero items: the first call records only the time, calls where
 * both counters are 0 only refresh the time, and the first nonzero counters become the baseline.
 */
package app.traffic;

import android.net.TrafficStats;
import android.os.SystemClock;

import polling.SparsePoller;

public class TrafficSampler extends SparsePoller {

    private long lastRxBytes = 0;
    private long lastTxBytes = 0;
    private long lastSampleTime = 0;

    @Override
    public UsageItem createEvent() {
        if (lastSampleTime <= 0) {
            // Initialize sample time on first creation
            lastSampleTime = SystemClock.elapsedRealtime();
            return(new UsageItem(0, 0, 0, 0));
        }

        // Get samples
        final long rxBytes = TrafficStats.getMobileRxBytes();
        final long txBytes = TrafficStats.getMobileTxBytes();
        final long sampleTime = SystemClock.elapsedRealtime();

        if ((rxBytes == 0 && txBytes == 0)) {
            // No mobile traffic counted; only update current time
            lastSampleTime = sampleTime;
            return(new UsageItem(0, 0, 0, 0));
        }

        if (lastRxBytes == 0 && lastTxBytes == 0) {
            // Initialize bytes on first creation
            lastRxBytes = rxBytes;
            lastTxBytes = txBytes;
            lastSampleTime = sampleTime;
            return(new UsageItem(0, 0, 0, 0));
        }

        // Calculate amount received
        final long rxAmount = rxBytes - lastRxBytes;
        final long txAmount = txBytes - lastTxBytes;

        // Get sampled time
        final long sampledMs = sampleTime - lastSampleTime;

        // Round duration to nearest seconds
        final long sampledSeconds = Math.round(sampledMs / 1000.0f);

        lastRxBytes = rxBytes;
        lastTxBytes = txBytes;
        lastSampleTime = sampleTime;

        // Durations are rounded to whole seconds, so 1499 ms counts as 1 s and 400 ms as 0 s,
        // which makes both rates 0.
        final double rxBps = rateKbps(rxAmount, sampledSeconds);
        final double txBps = rateKbps(txAmount, sampledSeconds);


        return((new UsageItem(rxAmount, txAmount, rxBps, txBps)));
    }

    @Override
    public String getName() {
        return TrafficSampler.class.getName();
    }

    private double rateKbps(long bytes, long seconds) {
        // Kilobits per second to one decimal: 12345 bytes over 4 s is 98760 bits / 4 / 1024 =
        // 24.11, reported as 24.1.
        return seconds == 0 ? 0 : Math.round((bytes * 8.0) / seconds / 1024.0 * 10) / 10.0;
    }
}
