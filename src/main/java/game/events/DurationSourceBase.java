/*
 * Base for listeners of DurationReceiver, identifying that generator by its class name.
 */
package game.events;

import polling.SimpleEventListener;

public abstract class DurationSourceBase implements SimpleEventListener {
    @Override
    public String getGeneratorIdentifier() {
        return DurationReceiver.class.getName();
    }
}
