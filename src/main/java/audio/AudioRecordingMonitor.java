/*
 * Reports recording activity. start2 saves the context, fetches the AudioManager once, and
 * registers a RecordingConfigListener that publishes a RecordingEvent on every recording
 * configuration change.
 */
package audio;

import android.content.Context;
import android.media.AudioManager;

import polling.EventGenerator;

public class AudioRecordingMonitor extends EventGenerator {
    private AudioManager audioManager;
    private RecordingConfigListener callback;
    Context context;

    public AudioRecordingMonitor() {
        this.audioManager = null;
        this.callback = new RecordingConfigListener(this);
    }

    @Override
    public String resetForceLog() {
        return AudioRecordingMonitor.class.getName();
    }

    @Override
    public void start2(Context context) {
        this.context = context;
        if (this.audioManager == null) {
            this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
        // This registration runs on every start2 call, not only the first one, and a null handler
        // delivers callbacks on the main looper.
        this.audioManager.registerAudioRecordingCallback(this.callback, null);
    }
}
