/*
 * Turns each recording configuration callback into a RecordingEvent. The event carries a flag for
 * a microphone source, a flag for a camcorder source and the UIDs of all recording clients, and
 * the monitor is then signalled.
 */
package audio;

import app.power.RensarixLog;

import android.media.AudioManager;
import android.media.AudioRecordingConfiguration;

import java.util.ArrayList;
import java.util.List;

class RecordingConfigListener extends AudioManager.AudioRecordingCallback {
    final AudioRecordingMonitor monitor;

    RecordingConfigListener(AudioRecordingMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void onRecordingConfigChanged(List<AudioRecordingConfiguration> configs) {
        super.onRecordingConfigChanged(configs);
        // Every callback publishes an event, even when nothing differs from the previous callback;
        // the playback listener, by contrast, publishes only on change.
        boolean isMicActive = false;
        boolean isCamcorderActive = false;
        // A list rather than a set, so a UID recording from two sources appears twice; an empty
        // configs list yields false, false and an empty list.
        ArrayList uids = new ArrayList();
        for (AudioRecordingConfiguration config : configs) {
            int source = config.getClientAudioSource();
            uids.add(Integer.valueOf(config.getClientUid()));
            RensarixLog.logDebugTagged("AudioRecordingEG", "AudioRecordingListener::source = " + source);
            // 1 is MediaRecorder.AudioSource.MIC, 5 is MediaRecorder.AudioSource.CAMCORDER
            switch (source) {
                case 1:
                    isMicActive = true;
                    break;
                case 5:
                    isCamcorderActive = true;
                    break;
                default:
                    break;
            }
        }
        this.monitor.setLastEvent(new RecordingEvent(isMicActive, isCamcorderActive, uids));
        this.monitor.hasStateChanged();
    }
}
