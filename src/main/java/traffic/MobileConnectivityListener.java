/*
 * Forwards each P2pStatus event's connected flag into the owning WifiSignalSampler's
 * mobileConnected field, which that sampler's createEvent checks before reading signal strength.
 */
package traffic;

import net.zennora.AbstractP2pGenerator;
import net.zennora.P2pStatus;

import polling.Event;

class MobileConnectivityListener extends AbstractP2pGenerator {

    final WifiSignalSampler owner;
    MobileConnectivityListener(WifiSignalSampler owner) {
        this.owner = owner;
    }

    public void onMobileConnectivity(P2pStatus e) {

        WifiSignalSampler.setMobileConnected(owner, e.isConnected());
    }

    @Override
    public void onEventOccurred(Event event) {
        onMobileConnectivity((P2pStatus) event);
    }

}
