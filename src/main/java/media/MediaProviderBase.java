/*
 * Base for listeners that subscribe to MediaResourceMonitor events, using the class-name string
 * its resetForceLog returns.
 */
package media;

import polling.SimpleEventListener;

public abstract class MediaProviderBase implements SimpleEventListener {
    @Override
    public String getGeneratorIdentifier() {
        return MediaResourceMonitor.class.getName();
    }
}
