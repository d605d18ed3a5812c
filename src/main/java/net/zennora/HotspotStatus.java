/*
 * Event pairing whether the hotspot was enabled with its network interface name; HotspotReceiver
 * always passes a non-null name, empty when unknown.
 */
package net.zennora;

import polling.Event;

public class HotspotStatus implements Event {
    private boolean hotspotEnabled;
    private String interfaceName;

    public HotspotStatus(boolean hotspotEnabled, String interfaceName) {
        this.hotspotEnabled = hotspotEnabled;
        this.interfaceName = interfaceName;
    }

    public String getInterfaceName() {
        return interfaceName;
    }

    public boolean isHotspotEnabled() {
        return hotspotEnabled;
    }
}
