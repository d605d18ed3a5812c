package siop;

import polling.SimpleEventListener;

/**
 * Base listener for {@link SiopState} events.
 */
public abstract class SiopGeneratorBase implements SimpleEventListener {
    @Override
    public String getGeneratorIdentifier() {
        // Must equal SiopReceiver's identifier so these listeners receive its events.
        return SiopReceiver.class.getName();
    }
}
