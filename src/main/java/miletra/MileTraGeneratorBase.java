package miletra;

import polling.SimpleEventListener;

/**
 * Base class of event generator that listens {@code MileTraEvent} fired by {@link MileTraReceiver}.
 */
public abstract class MileTraGeneratorBase implements SimpleEventListener {

    /**
     * Returns the same identifier that MileTraReceiver reports for itself.
     */
    @Override
    public String getGeneratorIdentifier() {
        return MileTraReceiver.class.getName();
    }
}
