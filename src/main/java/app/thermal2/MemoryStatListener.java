/*
 * Uses only the last sample of each batch. It stores that sample's peak source-three and
 * source-two rates, divided by 1024, as the host's temperature and ambient temperature; 40960
 * becomes 40.0.
 */
package app.thermal2;

import java.util.ArrayList;

import traffic.TrafficSampleListenerBase;
import traffic.TrafficTotals;

class MemoryStatListener extends TrafficSampleListenerBase {
    final ThermalRestrictionManager host;

    MemoryStatListener(ThermalRestrictionManager host) {
        this.host = host;
    }

    @Override // traffic.TrafficSampleListenerBase
    public void onBatch(ArrayList events) {
        TrafficTotals totals = ((TrafficTotals) events.get(events.size() - 1));
        ThermalRestrictionManager.setTemperature(this.host, totals.getPeakSourceThreeRate() / 1024.0d);
        ThermalRestrictionManager.setAmbientTemperature(this.host, totals.getPeakSourceTwoRate() / 1024.0d);
    }
}
