/*
 * Writes each reported audio mode into the monitor, stores a ModeChangedEvent as its last event,
 * and signals a state change.
 */
package audio;

import android.media.AudioManager;

class ModeChangeListener implements AudioManager.OnModeChangedListener {
    final AudioModeMonitor monitor;

    ModeChangeListener(AudioModeMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void onModeChanged(int mode) {
        // Holding the monitor's lock makes the mode field, the last event and the change signal
        // update as one step for other holders of that lock.
        synchronized (AudioModeMonitor.getLock(this.monitor)) {
            this.monitor.mode = mode;
            this.monitor.setLastEvent(new ModeChangedEvent(mode));
            this.monitor.hasStateChanged();
        }
    }
}
