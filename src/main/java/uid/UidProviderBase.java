/*
 * Base for listeners that subscribe to UidRemovedMonitor events, using the class-name string its
 * resetForceLog returns.
 */
package uid;

import polling.SimpleEventListener;

public abstract class UidProviderBase implements SimpleEventListener {
    @Override
    public String getGeneratorIdentifier() {
        return UidRemovedMonitor.class.getName();
    }
}
