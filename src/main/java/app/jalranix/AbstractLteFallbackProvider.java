package app.jalranix;

import polling.SimpleEventListener;

/**
 * Returns the same identifier as LteFallbackMonitor.resetForceLog; the two strings must stay
 * equal.
 */
public abstract class AbstractLteFallbackProvider implements SimpleEventListener {
    @Override
    public String getGeneratorIdentifier() {
        return LteFallbackMonitor.class.getName();
    }
}
