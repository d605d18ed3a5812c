package camera;

import polling.SimpleEventListener;

/**
 * Base class of event generator that listens {@code CameraStateEvent} fired by {@link CameraStateReceiver}.
 */
public abstract class CameraStateGeneratorBase implements SimpleEventListener {

    /**
     * Returns the same identifier that CameraStateReceiver reports for itself.
     */
    @Override
    public String getGeneratorIdentifier() {
        return CameraStateReceiver.class.getName();
    }
}
