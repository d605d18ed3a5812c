package shutdown;

import polling.SimpleEventListener;

public abstract class ClearShutdownGenerator implements SimpleEventListener {

    @Override
    public String getGeneratorIdentifier() {
        // Must equal ClearShutdownReceiver.resetForceLog(), which returns this same class name.
        return ClearShutdownReceiver.class.getName();
    }

}
