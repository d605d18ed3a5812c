package displayconfig;

import polling.SimpleEventListener;

/**
 * Base listener for {@link DisplayConfig} events.
 */
public abstract class ConfigGeneratorBase implements SimpleEventListener {

    @Override
    public String getGeneratorIdentifier() {
        // Must match DisplayConfigProvider's identifier so these listeners are bound to that
        // generator.
        return DisplayConfigProvider.class.getName();
    }
}
