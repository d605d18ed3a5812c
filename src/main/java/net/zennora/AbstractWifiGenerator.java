/*
 * Base for Wi-Fi connection listeners; its generator identifier is WifiConnectionReceiver's fully
 * qualified class name.
 */
package net.zennora;

import polling.SimpleEventListener;

public abstract class AbstractWifiGenerator implements SimpleEventListener {
    @Override
    public String getGeneratorIdentifier() {
        return WifiConnectionReceiver.class.getName();
    }
}
