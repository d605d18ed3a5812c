package jalredex;

import polling.SimpleEventListener;

/**
 * Base for listeners that subscribe to JalreDexMonitor events by its class name.
 */
public abstract class JalreDexProviderBase implements SimpleEventListener {
    @Override
    public String getGeneratorIdentifier() {
        return JalreDexMonitor.class.getName();
    }
}
