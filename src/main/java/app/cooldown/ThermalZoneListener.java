/*
 * Stores whether the hotspot is enabled, taken from each hotspot status event, on the thermal
 * controller and then signals a thermal state change.
 */
package app.cooldown;

import net.zennora.AbstractHotspotGenerator;
import net.zennora.HotspotStatus;
import polling.Event;

class ThermalZoneListener extends AbstractHotspotGenerator {

    final ThermalController owner;

    ThermalZoneListener(ThermalController controller) {
        owner = controller;
    }

    public void handleThermalZone(HotspotStatus status) {
        ThermalController.setHotspotEnabled(owner, status.isHotspotEnabled());
        ThermalController.notifyThermalStateChanged(owner);
    }

    @Override
    public void onEventOccurred(Event event) {
        handleThermalZone((HotspotStatus) event);
    }
}
