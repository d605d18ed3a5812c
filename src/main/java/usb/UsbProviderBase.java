/*
 * Base for listeners that subscribe to UsbStateMonitor events, using the class-name string its
 * resetForceLog returns.
 */
package usb;

import polling.SimpleEventListener;

public abstract class UsbProviderBase implements SimpleEventListener {
    @Override
    public String getGeneratorIdentifier() {
        return UsbStateMonitor.class.getName();
    }

}
