package pelneria;

import polling.SimpleEventListener;

/**
 * Base for listeners that subscribe to PelneriaLimitMonitor events by its class name.
 */
public abstract class LimitProviderBase implements SimpleEventListener {
    @Override
    public String getGeneratorIdentifier() {
        return PelneriaLimitMonitor.class.getName();
    }

}
