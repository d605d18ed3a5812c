/*
 * Tracks the second traffic source's P2pStatus events for a TrafficMonitor. On a transition into
 * connected, it overwrites or creates that interface's TrafficSnapshot with current counters and
 * elapsed time. The monitor's next poll then measures from the moment of connecting.
 */
package traffic;

import android.net.TrafficStats;
import android.os.SystemClock;

import net.zennora.AbstractP2pGenerator;
import net.zennora.P2pStatus;

import polling.Event;

class SourceTwoTrafficListener extends AbstractP2pGenerator {

    final TrafficMonitor owner;
    SourceTwoTrafficListener(TrafficMonitor owner) {
        this.owner = owner;
    }

    public void onMobileConnectivity(P2pStatus he) {

        // Take a fresh counter baseline when the interface becomes connected
        if (he.isConnected()) {
            // Transition means no earlier event (null) or an earlier disconnected one; staying
            // connected does not reset the baseline.
            if (TrafficMonitor.getSourceTwoEvent(owner) == null || !TrafficMonitor.getSourceTwoEvent(owner).isConnected()) {

                long rxBytes = TrafficStats.getRxBytes(he.getInterfaceName());
                long txBytes = TrafficStats.getTxBytes(he.getInterfaceName());
                long timestamp = SystemClock.elapsedRealtime();

                if (!TrafficMonitor.getCounters(owner).containsKey(he.getInterfaceName())) {

                    TrafficMonitor.getCounters(owner).put(he.getInterfaceName(),
                            new TrafficSnapshot(rxBytes, txBytes, timestamp));
                } else {
                    TrafficSnapshot receiver = (TrafficSnapshot)TrafficMonitor.getCounters(owner).get(he.getInterfaceName());
                    receiver.rxBytes = rxBytes;
                    receiver.txBytes = txBytes;
                    receiver.timestamp = timestamp;
                }
            }
        }
        // Saved last so the check above compares against the prior event rather than this one.
        TrafficMonitor.setSourceTwoEvent(owner, he);
    }

    @Override
    public void onEventOccurred(Event event) {
        onMobileConnectivity((P2pStatus) event);
    }
}
