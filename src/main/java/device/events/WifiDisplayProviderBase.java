/*
 * Base for listeners of WifiDisplayReceiver, naming that generator as their event source.
 */
package device.events;

import polling.SimpleEventListener;

public abstract class WifiDisplayProviderBase implements SimpleEventListener {
    @Override
    public String getGeneratorIdentifier() {
        return WifiDisplayReceiver.class.getName();
    }
}
