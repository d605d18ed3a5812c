/*
 * Reports changes in the device audio mode. start2 fetches the AudioManager once and registers a
 * ModeChangeListener on its own single-thread executor. That listener then writes mode and the
 * last event while holding this monitor's lock. resetForceLog returns the class name, the same
 * value AudioModeSourceBase gives as its generator identifier.
 */
package audio;

import android.content.Context;
import android.media.AudioManager;

import java.util.concurrent.Executors;

import polling.EventGenerator;

public class AudioModeMonitor extends EventGenerator {
    AudioManager audioManager;
    private ModeChangeListener listener;

    int mode;
    private final Object lock = new Object();

    /**
     * Package-level accessor so ModeChangeListener can synchronize on the same private lock
     * object.
     */
    static Object getLock(AudioModeMonitor monitor) {
        return monitor.lock;
    }

    @Override
    public String resetForceLog() {
        return AudioModeMonitor.class.getName();
    }

    @Override
    public void start2(Context context) {
        // The null check keeps a repeated start2 call from registering a second listener and
        // executor.
        if (this.audioManager == null) {
            this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            this.listener = new ModeChangeListener(this);
            this.audioManager.addOnModeChangedListener(Executors.newSingleThreadExecutor(),
                    this.listener);
        }
    }
}
