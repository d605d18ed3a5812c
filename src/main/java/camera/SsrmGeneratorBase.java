package camera;

import polling.SimpleEventListener;

/**
 * Base class of event generator that listens {@code CameraRequest} fired by {@link SsrmReceiver}.
 */
public abstract class SsrmGeneratorBase implements SimpleEventListener {

    /**
     * Returns the same identifier that SsrmReceiver reports for itself.
     */
    @Override
    public String getGeneratorIdentifier() {
        return SsrmReceiver.class.getName();
    }
}
