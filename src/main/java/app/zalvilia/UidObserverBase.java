package app.zalvilia;

import polling.SimpleEventListener;

/**
 * provide identifier to get events.
 */
public abstract class UidObserverBase implements SimpleEventListener {
    /**
     * Must match ZalviLia.resetForceLog(), which returns this same class name.
     */
    @Override
    public String getGeneratorIdentifier() {
        return ZalviLia.class.getName();
    }
}
