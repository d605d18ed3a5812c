package app.jalranix;

import polling.SimpleEventListener;

/**
 * Returns the same identifier as FiveGSwitchMonitor.resetForceLog; the two strings must stay
 * equal.
 */
public abstract class AbstractFiveGProvider implements SimpleEventListener {
    @Override
    public String getGeneratorIdentifier() {
        return FiveGSwitchMonitor.class.getName();
    }
}
