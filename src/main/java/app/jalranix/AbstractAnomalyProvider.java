package app.jalranix;

import polling.SimpleEventListener;

/**
 * Returns the same identifier as AnomalyConfigMonitor.resetForceLog; the two strings must stay
 * equal.
 */
public abstract class AbstractAnomalyProvider implements SimpleEventListener {
    @Override
    public String getGeneratorIdentifier() {
        return AnomalyConfigMonitor.class.getName();
    }
}
