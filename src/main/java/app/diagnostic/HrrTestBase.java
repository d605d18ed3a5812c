/*
 * Base for listeners; binds them to HrrTestReceiver events by returning that receiver's class
 * name.
 */
package app.diagnostic;

import polling.SimpleEventListener;

public abstract class HrrTestBase implements SimpleEventListener {
    @Override
    public String getGeneratorIdentifier() {
        return HrrTestReceiver.class.getName();
    }
}
