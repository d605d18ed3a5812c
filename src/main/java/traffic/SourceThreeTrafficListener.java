/*
 * Tracks hotspot events for a TrafficMonitor. When the hotspot goes from absent or disabled to
 * enabled, it records the interface's current rx and tx counters and time as the new baseline in
 * the monitor's counters map. Polls then measure only traffic since enabling.
 */
package traffic;

import android.net.TrafficStats;
import android.os.SystemClock;

import net.zennora.AbstractHotspotGenerator;
import net.zennora.HotspotStatus;

import polling.Event;

class SourceThreeTrafficListener extends AbstractHotspotGenerator {

    final TrafficMonitor owner;
    SourceThreeTrafficListener(TrafficMonitor owner) {
        this.owner = owner;
    }

    public void onTrafficEvent(HotspotStatus he) {

        // Take a fresh counter baseline when the interface becomes enabled
        if (he.isHotspotEnabled()) {
            // Both a first-ever event (null) and an event after a disabled one count as becoming
            // enabled; repeated enabled events keep the existing baseline.
            if (TrafficMonitor.getSourceThreeEvent(owner) == null || !TrafficMonitor.getSourceThreeEvent(owner).isHotspotEnabled()) {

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
        // Must come after the comparison above, since that comparison needs the previously stored
        // event.
        TrafficMonitor.setSourceThreeEvent(owner, he);
    }

    @Override
    public void onEventOccurred(Event event) {
        onTrafficEvent((HotspotStatus) event);
    }
}
