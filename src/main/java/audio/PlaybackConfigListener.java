/*
 * Turns playback configuration callbacks into an ActiveUidsEvent, but only when the set of UIDs
 * with a started player differs from the set the monitor last stored.
 */
package audio;

import app.power.RensarixLog;

import android.media.AudioManager;
import android.media.AudioPlaybackConfiguration;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

class PlaybackConfigListener extends AudioManager.AudioPlaybackCallback {
    final AudioPlaybackMonitor monitor;

    PlaybackConfigListener(AudioPlaybackMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void onPlaybackConfigChanged(List<AudioPlaybackConfiguration> configs) {
        super.onPlaybackConfigChanged(configs);
        RensarixLog.logDebugTagged("AudioPlaybackEG", "NEW Callback");
        // The set is rebuilt from scratch on each callback, so a UID whose players have all
        // stopped drops out, and several players from one UID collapse into one entry.
        HashSet newUids = new HashSet();
        for (AudioPlaybackConfiguration config : configs) {
            int uid = config.getClientUid();
            // 2 is AudioPlaybackConfiguration.PLAYER_STATE_STARTED
            if (config.getPlayerState() == 2) {
                newUids.add(Integer.valueOf(uid));
            }
        }
        // Uses set equality. For example, a stored {1000} and a new {1000} publish nothing, while
        // a stored {} and a new {1000} publish.
        if (!AudioPlaybackMonitor.getActiveUids(this.monitor).equals(newUids)) {
            this.monitor.setLastEvent(new ActiveUidsEvent(newUids));
            this.monitor.hasStateChanged();
            // The stored set is replaced only after the event is signalled, and it is the same
            // object the event holds.
            AudioPlaybackMonitor.setActiveUids(this.monitor, newUids);
            Iterator it = AudioPlaybackMonitor.getActiveUids(this.monitor).iterator();
            while (it.hasNext()) {
                int uid2 = ((Integer) it.next()).intValue();
                RensarixLog.logDebugTagged("AudioPlaybackEG", "value = " + uid2);
            }
        }
    }
}
