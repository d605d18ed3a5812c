package app.packagereceiver;

import polling.SimpleEventListener;

/**
 * provide identifier to get events.
 */
public abstract class PackageRemovedReceiverBase implements SimpleEventListener {
    /**
     * Must equal PackageRemovedReceiver.resetForceLog(), which returns this same class name.
     */
    @Override
    public String getGeneratorIdentifier() {
        return PackageRemovedReceiver.class.getName();
    }
}
