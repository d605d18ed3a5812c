package shutdown;

import polling.SimpleEventListener;

/**
 * Listens for events from {@link ShutdownReceiver}.
 */

public abstract class ShutdownGenerator implements SimpleEventListener {

    @Override
    public String getGeneratorIdentifier() {
        // Matches ShutdownReceiver.resetForceLog(), since both return the same class name.
        return ShutdownReceiver.class.getName();
    }

}
