/*
 * Carries one Wi-Fi P2P connection state change as a polling Event. It holds a connected flag, a
 * network name and an interface name, all set at construction.
 */
package net.zennora;

import polling.Event;

/**
 * Wi-Fi P2P connection event of WifiP2pReceiver. Empty strings mean no group info.
 */
public class P2pStatus implements Event {
    private boolean connected;
    private String networkName;
    private String interfaceName;

    public P2pStatus(boolean connected, String networkName, String interfaceName) {
        this.connected = connected;
        this.networkName = networkName;
        this.interfaceName = interfaceName;
    }

    public boolean isConnected() {
        return connected;
    }

    public String getInterfaceName() {
        return interfaceName;
    }

    /**
     * Returns the P2P network name under this accessor name.
     */
    public String getRuleCode() {
        return networkName;
    }

    /**
     * Returns the same value as getInterfaceName.
     */
    public String getRuleName() {
        return interfaceName;
    }
}
