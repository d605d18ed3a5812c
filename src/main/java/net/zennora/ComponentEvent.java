/*
 * Carries one Wi-Fi connection state change as a polling Event. It holds a connected flag, a host
 * address and an interface name, all set at construction.
 */
package net.zennora;

import polling.Event;

/**
 * Wi-Fi connection event of WifiConnectionReceiver. Empty strings mean no address or interface
 * was found.
 */
public class ComponentEvent implements Event {
    private boolean connected;
    private String hostAddress;
    private String interfaceName;

    public ComponentEvent(boolean connected, String hostAddress, String interfaceName) {
        this.connected = connected;
        this.hostAddress = hostAddress;
        this.interfaceName = interfaceName;
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * Returns the same flag as isConnected under a second accessor name.
     */
    public boolean getLevel() {
        return connected;
    }

    public String getInterfaceName() {
        return interfaceName;
    }

    /**
     * Returns the host address under this accessor name, so callers asking for a rule code get an
     * address string.
     */
    public String getRuleCode() {
        return hostAddress;
    }

    /**
     * Returns the same value as getInterfaceName.
     */
    public String getRuleName() {
        return interfaceName;
    }
}
