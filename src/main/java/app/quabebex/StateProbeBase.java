/*
 * Base for listeners; binds them to QuabeBexReceiver events by returning that receiver's class
 * name.
 */
package app.quabebex;

import polling.SimpleEventListener;

public abstract class StateProbeBase implements SimpleEventListener {
    @Override
    public String getGeneratorIdentifier() {
        return QuabeBexReceiver.class.getName();
    }
}
