/*
 * Polls per-interface byte counters and reports traffic totals with rates. The constructor hands
 * three listeners to MonitorManager. When those listeners receive connectivity events, they store
 * the latest event for each source here and reset that interface's baseline in counters. On each
 * poll, createEvent checks which sources are connected or enabled, calls obtainBytesRate for each
 * one's interface, and adds the byte differences and kbps rates to a new TrafficTotals. The static
 * accessors let the listeners reach this private state.
 */
package traffic;

import android.net.TrafficStats;
import android.os.SystemClock;

import app.monitor3.MonitorManager;

import net.zennora.ComponentEvent;
import net.zennora.HotspotStatus;
import net.zennora.P2pStatus;

import polling.SparsePoller;

import java.util.HashMap;

public class TrafficMonitor extends SparsePoller {

    /**
     * Latest event per source, as stored by the listeners; null until the first event, which
     * createEvent treats as not connected.
     */
    private ComponentEvent sourceOneEvent = null;
    private P2pStatus sourceTwoEvent = null;
    private HotspotStatus sourceThreeEvent = null;

    /**
     * Raw map from interface name to TrafficSnapshot, holding the counters and elapsed-realtime
     * timestamp of the previous sample. Both the listeners and obtainBytesRate write to it.
     */
    private final HashMap counters;

    public TrafficMonitor() {
        MonitorManager listenerManager = MonitorManager.getInstance(context);
        counters = new HashMap();

        listenerManager.processEvent(new SourceOneTrafficListener(this));
        listenerManager.processEvent(new SourceTwoTrafficListener(this));
        listenerManager.processEvent(new SourceThreeTrafficListener(this));
    }

    static HashMap getCounters(TrafficMonitor monitor) {
        return monitor.counters;
    }

    static HotspotStatus getSourceThreeEvent(TrafficMonitor monitor) {
        return monitor.sourceThreeEvent;
    }

    static P2pStatus getSourceTwoEvent(TrafficMonitor monitor) {
        return monitor.sourceTwoEvent;
    }

    static ComponentEvent getSourceOneEvent(TrafficMonitor monitor) {
        return monitor.sourceOneEvent;
    }

    static void setSourceThreeEvent(TrafficMonitor monitor, HotspotStatus sourceThreeEvent) {
        monitor.sourceThreeEvent = sourceThreeEvent;
    }

    static void setSourceTwoEvent(TrafficMonitor monitor, P2pStatus sourceTwoEvent) {
        monitor.sourceTwoEvent = sourceTwoEvent;
    }

    static void setSourceOneEvent(TrafficMonitor monitor, ComponentEvent sourceOneEvent) {
        monitor.sourceOneEvent = sourceOneEvent;
    }

    /**
     * Returns the bytes received and sent since the interface's last snapshot, then moves the
     * snapshot forward to now, so consecutive polls measure consecutive intervals.
     */
    private TrafficSpeedSample obtainBytesRate(String interfaceName) {

        TrafficSnapshot oldSnapshot = (TrafficSnapshot)this.counters.get(interfaceName);


        long newRxBytes = TrafficStats.getRxBytes(interfaceName);
        long newTxBytes = TrafficStats.getTxBytes(interfaceName);
        long newSampleTimeStamp = SystemClock.elapsedRealtime();

        // With no snapshot yet, the current reading becomes the baseline, so this call yields zero
        // bytes over zero time and rates of 0.
        if (oldSnapshot == null) {
            oldSnapshot = new TrafficSnapshot(newRxBytes, newTxBytes, newSampleTimeStamp);
            this.counters.put(interfaceName, oldSnapshot);
        }


        // A baseline with both counters at zero is replaced instead of differenced, since
        // subtracting zero would count the whole cumulative counter as one interval's traffic. The
        // result is zero bytes with the elapsed time.
        if (oldSnapshot.rxBytes == 0 && oldSnapshot.txBytes == 0) {

            long timestampDiff = newSampleTimeStamp - oldSnapshot.timestamp;

            oldSnapshot.rxBytes = newRxBytes;
            oldSnapshot.txBytes = newTxBytes;
            oldSnapshot.timestamp = newSampleTimeStamp;

            return new TrafficSpeedSample(0L, 0L, timestampDiff);
        } else {

            // Example: baseline rx 10,000 at 5,000 ms and now rx 60,000 at 9,000 ms give
            // rxBytesDiff 50,000 over 4,000 ms, about 97.7 kbps.
            long rxBytesDiff = newRxBytes - oldSnapshot.rxBytes;
            long txBytesDiff = newTxBytes - oldSnapshot.txBytes;

            long timeDiff = newSampleTimeStamp - oldSnapshot.timestamp;

            oldSnapshot.rxBytes = newRxBytes;
            oldSnapshot.txBytes = newTxBytes;
            oldSnapshot.timestamp = newSampleTimeStamp;

            return new TrafficSpeedSample(rxBytesDiff, txBytesDiff, timeDiff);
        }
    }

    @Override
    public TrafficTotals createEvent() {
        TrafficTotals totalTDS = new TrafficTotals();

        // A source contributes only while its latest event reports connected, or enabled for the
        // hotspot; otherwise its fields in the totals stay at zero.
        if (this.sourceOneEvent != null && this.sourceOneEvent.isConnected()) {

            TrafficSpeedSample s = obtainBytesRate(this.sourceOneEvent.getInterfaceName());
            totalTDS.addSourceThree(s.rxBytes, s.txBytes, s.getRxKbps(), s.getTxKbps());
        }

        if (this.sourceTwoEvent != null && this.sourceTwoEvent.isConnected()) {

                TrafficSpeedSample s = obtainBytesRate(this.sourceTwoEvent.getInterfaceName());
            totalTDS.addSourceTwo(s.rxBytes, s.txBytes, s.getRxKbps(), s.getTxKbps());
        }

        if (this.sourceThreeEvent != null && this.sourceThreeEvent.isHotspotEnabled()) {
            TrafficSpeedSample s = obtainBytesRate(this.sourceThreeEvent.getInterfaceName());
            totalTDS.addSourceOne(s.rxBytes, s.txBytes, s.getRxKbps(), s.getTxKbps());
        }

        return totalTDS;
    }

    @Override
    public String getName() {
        return TrafficMonitor.class.getName();
    }


}
