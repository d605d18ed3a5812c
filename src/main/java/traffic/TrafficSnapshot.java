/*
 * Stores the received and transmitted byte counters of one interface, together with when they were
 * read.
 */
package traffic;

/**
 * Byte counters of one interface at one time, kept by TrafficMonitor per interface name.
 */
public class TrafficSnapshot {
    long rxBytes;
    long txBytes;
    long timestamp;

    public TrafficSnapshot(long rxBytes, long txBytes, long timestamp) {
        this.rxBytes = rxBytes;
        this.txBytes = txBytes;
        this.timestamp = timestamp;
    }
}
