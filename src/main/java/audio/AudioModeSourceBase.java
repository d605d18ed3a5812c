/*
 * Base for listeners that bind to the audio mode generator by returning its class name, the same
 * string AudioModeMonitor.resetForceLog returns.
 */
package audio;

import polling.SimpleEventListener;

public abstract class AudioModeSourceBase implements SimpleEventListener {

    @Override
    public String getGeneratorIdentifier() {
        return AudioModeMonitor.class.getName();
    }
}
