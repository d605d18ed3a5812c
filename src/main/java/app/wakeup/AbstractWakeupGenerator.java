/*
 * Base for wakeup listeners, identified by WakeupReceiver's fully qualified class name.
 */
package app.wakeup;

import polling.SimpleEventListener;

public abstract class AbstractWakeupGenerator implements SimpleEventListener {
    @Override
    public String getGeneratorIdentifier() {
        return WakeupReceiver.class.getName();
    }
}
