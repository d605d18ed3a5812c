package app.packagereceiver;

import polling.SimpleEventListener;

/**
 * provide identifier to get events.
 */
public abstract class PackageDataClearedReceiverBase implements SimpleEventListener {
    /**
     * Must equal PackageDataClearedReceiver.resetForceLog(), which returns this same class name.
     */
    @Override
    public String getGeneratorIdentifier() {
        return PackageDataClearedReceiver.class.getName();
    }
}
