/*
 * Base for Wi-Fi Direct listeners, identified by WifiP2pReceiver's fully qualified class name.
 */
package net.zennora;

import polling.SimpleEventListener;

public abstract class AbstractP2pGenerator implements SimpleEventListener {
    @Override
    public String getGeneratorIdentifier() {
        return WifiP2pReceiver.class.getName();
    }
}
