/*
 * Base for listeners tied to AutoResetReceiver events; it reports that receiver's class name as
 * its generator identifier.
 */
package app.autoreset;

import polling.SimpleEventListener;

public abstract class AutoResetGeneratorBase implements SimpleEventListener {
    @Override
    public String getGeneratorIdentifier() {
        return AutoResetReceiver.class.getName();
    }
}
