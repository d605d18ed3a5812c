/*
 * Copies each ComponentEvent's connected flag into the owning WifiSignalSampler's wifiConnected
 * field, which gates whether that sampler's createEvent reads signal strength.
 */
package traffic;

import net.zennora.AbstractWifiGenerator;
import net.zennora.ComponentEvent;

import polling.Event;

class WifiConnectivityListener extends AbstractWifiGenerator {

    final WifiSignalSampler owner;
    WifiConnectivityListener(WifiSignalSampler owner) {
        this.owner = owner;
    }

    public void onWifiConnectivity(ComponentEvent e) {

        WifiSignalSampler.setWifiConnected(owner, e.isConnected());
    }

    @Override
    public void onEventOccurred(Event event) {
        onWifiConnectivity((ComponentEvent) event);
    }

}
