/*
 * Listeners extending this report StatePublisher's class name as their generator identifier, the
 * same string StatePublisher.resetForceLog returns.
 */
package app.state;

import polling.SimpleEventListener;

public abstract class ComponentBase implements SimpleEventListener {

    public ComponentBase(){}

    @Override
    public String getGeneratorIdentifier() {
        return StatePublisher.class.getName();
    }
}
