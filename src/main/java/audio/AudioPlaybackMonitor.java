/*
 * Reports which apps are playing audio. start2 registers a PlaybackConfigListener with the
 * AudioManager. Each callback compares the new set of started-player UIDs with activeUids, which
 * this class keeps and the listener reaches through the static accessors.
 */
package audio;

import android.content.Context;
import android.media.AudioManager;

import java.util.HashSet;

import polling.EventGenerator;

public class AudioPlaybackMonitor extends EventGenerator {
    private AudioManager audioManager;
    private PlaybackConfigListener callback;
    private HashSet activeUids;

    public AudioPlaybackMonitor() {
        this.audioManager = null;
        this.callback = new PlaybackConfigListener(this);
        // Starts empty, so the first callback that reports any started player differs from it and
        // publishes an event.
        this.activeUids = new HashSet();
    }

    static HashSet getActiveUids(AudioPlaybackMonitor monitor) {
        return monitor.activeUids;
    }

    static void setActiveUids(AudioPlaybackMonitor monitor, HashSet activeUids) {
        monitor.activeUids = activeUids;
    }

    @Override
    public String resetForceLog() {
        return AudioPlaybackMonitor.class.getName();
    }

    @Override
    public void start2(Context context) {
        if (this.audioManager == null) {
            this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
        // Unlike the mode monitor, this registration runs on every start2 call, even when the
        // AudioManager is already cached; with a null handler, callbacks arrive on the main
        // looper.
        this.audioManager.registerAudioPlaybackCallback(this.callback,  null);
    }
}
