/*
 * Copies the hotspot-enabled flag of each HotspotStatus event into LowPerformanceController's
 * thermalHigh flag, then refreshes the low-throughput state so the refresh reads the new value.
 */
package app.thermal3;

import net.zennora.AbstractHotspotGenerator;
import net.zennora.HotspotStatus;
import polling.Event;

class SensorListener extends AbstractHotspotGenerator {
    final LowPerformanceController controller;
    public void onHotspotStatus(HotspotStatus status) {
        LowPerformanceController.setThermalHigh(this.controller, status.isHotspotEnabled());
        LowPerformanceController.refreshLowTput(this.controller);
    }

    @Override
    public void onEventOccurred(Event event) {
        this.onHotspotStatus((HotspotStatus) event);
    }

    SensorListener(LowPerformanceController controller) {
        super();
        this.controller = controller;
    }

}
