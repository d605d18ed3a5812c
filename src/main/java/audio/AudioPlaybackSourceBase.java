/*
 * Base for listeners that bind to the playback generator by returning its class name, which
 * matches AudioPlaybackMonitor.resetForceLog.
 */
package audio;

import polling.SimpleEventListener;

public abstract class AudioPlaybackSourceBase implements SimpleEventListener {
    @Override
    public String getGeneratorIdentifier() {
        return AudioPlaybackMonitor.class.getName();
    }
}
