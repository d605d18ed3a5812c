/*
 * Abstract base that ties every subclass to MiscReceiver by returning that class's name as its
 * generator identifier.
 */
package app.events;

import polling.SimpleEventListener;

/**
 * Base of the boot-completed listeners, matched to MiscReceiver by its class name.
 */
public abstract class TypedEventListener implements SimpleEventListener {
    @Override
    public String getGeneratorIdentifier() {
        return MiscReceiver.class.getName();
    }
}
