package camera;

import polling.SimpleEventListener;

/**
 * Base class of event generator that listens {@code CameraPackageEvent} fired by {@link CameraPackageReceiver}.
 */
public abstract class CameraPackageGeneratorBase implements SimpleEventListener {

    /**
     * Returns the same identifier that CameraPackageReceiver reports for itself.
     */
    @Override
    public String getGeneratorIdentifier() {
        return CameraPackageReceiver.class.getName();
    }
}
