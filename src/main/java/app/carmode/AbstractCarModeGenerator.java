/*
 * Base for car-mode listeners, identified by CarModeReceiver's fully qualified class name.
 */
package app.carmode;

import polling.SimpleEventListener;

public abstract class AbstractCarModeGenerator implements SimpleEventListener {
    @Override
    public String getGeneratorIdentifier() {
        return CarModeReceiver.class.getName();
    }
}
