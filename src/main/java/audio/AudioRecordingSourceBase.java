/*
 * Base for listeners that bind to the recording generator by returning its class name, which
 * matches AudioRecordingMonitor.resetForceLog.
 */
package audio;

import polling.SimpleEventListener;

public abstract class AudioRecordingSourceBase implements SimpleEventListener {
    @Override
    public String getGeneratorIdentifier() {
        return AudioRecordingMonitor.class.getName();
    }
}
