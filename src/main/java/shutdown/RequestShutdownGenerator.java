package shutdown;

import polling.SimpleEventListener;

/**
 * Listens for events from {@link RequestShutdownReceiver}.
 */

public abstract class RequestShutdownGenerator implements SimpleEventListener {

    @Override
    public String getGeneratorIdentifier() {
        // Built from the receiver's class name, so it stays equal to
        // RequestShutdownReceiver.resetForceLog().
        return RequestShutdownReceiver.class.getName();
    }

}
