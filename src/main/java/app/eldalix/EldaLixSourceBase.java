/*
 * Base for listeners that subscribe to EldaLixReceiver events, matched by that receiver's class
 * name.
 */
package app.eldalix;

import polling.SimpleEventListener;

public abstract class EldaLixSourceBase implements SimpleEventListener {
    @Override
    public String getGeneratorIdentifier() {
        return EldaLixReceiver.class.getName();
    }
}
