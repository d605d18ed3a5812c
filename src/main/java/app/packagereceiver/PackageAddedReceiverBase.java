package app.packagereceiver;

import polling.SimpleEventListener;

/**
 * provide identifier to get events.
 */
public abstract class PackageAddedReceiverBase implements SimpleEventListener {
    /**
     * Must equal PackageAddedReceiver.resetForceLog(), which returns this same class name.
     */
    @Override
    public String getGeneratorIdentifier() {
        return PackageAddedReceiver.class.getName();
    }
}
