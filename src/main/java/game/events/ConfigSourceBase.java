/*
 * Base for listeners of PackageConfigReceiver, identifying that generator by its class name.
 */
package game.events;

import polling.SimpleEventListener;

public abstract class ConfigSourceBase implements SimpleEventListener {
    @Override
    public String getGeneratorIdentifier() {
        return PackageConfigReceiver.class.getName();
    }
}
