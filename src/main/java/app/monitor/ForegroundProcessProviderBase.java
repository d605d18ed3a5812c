/*
 * Base for listeners of ForegroundProcessMonitor, naming that generator as their event source;
 * events reach them untyped.
 */
package app.monitor;

import polling.SimpleEventListener;

public abstract class ForegroundProcessProviderBase implements SimpleEventListener {
    @Override
    public String getGeneratorIdentifier() {
        return ForegroundProcessMonitor.class.getName();
    }
}
