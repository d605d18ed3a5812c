/*
 * Casts each event to HotspotStatus and records its interface name as the host's last package.
 */
package app.thermal2;

import net.zennora.AbstractHotspotGenerator;
import net.zennora.HotspotStatus;
import polling.Event;

class SingleValueListener extends AbstractHotspotGenerator {
    final ThermalRestrictionManager host;

    SingleValueListener(ThermalRestrictionManager host) {
        this.host = host;
    }

    public void handleSingleValue(HotspotStatus event) {
        ThermalRestrictionManager.setLastPackage(this.host, event.getInterfaceName());
    }

    @Override
    public void onEventOccurred(Event event) {
        handleSingleValue((HotspotStatus) event);
    }
}
