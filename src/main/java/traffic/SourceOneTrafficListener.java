/*
 * Tracks connectivity events of the first traffic source for a TrafficMonitor. It compares each
 * new event with the one stored in the monitor. On a change into connected, it resets that
 * interface's byte-counter baseline in the monitor's shared counters map, so the next rate covers
 * only traffic since connecting.
 */
package traffic;

import android.net.TrafficStats;
import android.os.SystemClock;

import net.zennora.AbstractWifiGenerator;
import net.zennora.ComponentEvent;

import polling.Event;

class SourceOneTrafficListener extends AbstractWifiGenerator {

    final TrafficMonitor owner;
    SourceOneTrafficListener(TrafficMonitor owner ) {
        this.owner = owner;
    }

    public void onWifiConnectivity(ComponentEvent he) {

        // Take a fresh counter baseline when the interface becomes connected
        if (he.isConnected()) {
            // A change into connected is either the first event ever (null) or one following a
            // disconnected event. Repeated connected events leave the baseline untouched.
            if (TrafficMonitor.getSourceOneEvent(owner) == null
                    || !TrafficMonitor.getSourceOneEvent(owner).isConnected()) {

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
        // Stored only after the check, which must see the previous event; storing first would make
        // every connected event look like a repeat.
        TrafficMonitor.setSourceOneEvent(owner, he);
    }

    @Override
    public void onEventOccurred(Event event) {
        onWifiConnectivity((ComponentEvent) event);
    }
}
