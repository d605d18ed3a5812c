/*
 * Base for listeners of UsbMonitor events; the identifier matches UsbMonitor.resetForceLog so they
 * are paired with that generator.
 */
package app.usb;

import polling.SimpleEventListener;

public abstract class UsbStateSourceBase implements SimpleEventListener {

    @Override
    public String getGeneratorIdentifier() {
        return UsbMonitor.class.getName();
    }
}
