/*
 * Receives audio state events and copies the current audio name and volume into its AudioMonitor.
 * While the monitor is running and has a name and a sample list, it also appends an AudioSample.
 * It tracks changes between active and inactive: activation opens a music interval in musicStart,
 * and deactivation adds that interval's length to musicMs.
 */
package device.usage;

import audiostate.AudioStateBase;
import audiostate.AudioStateInfo;
import polling.Event;

class AudioListener extends AudioStateBase {
    final AudioMonitor monitor;

    AudioListener(AudioMonitor monitor) {
        this.monitor = monitor;
    }

    public void handleAudio(AudioStateInfo audioStateInfo) {
        this.monitor.currentAudio = audioStateInfo.getAudioName();
        this.monitor.volume = audioStateInfo.getVolume();
        boolean isActive = audioStateInfo.isActive();
        if (this.monitor.running && this.monitor.currentAudio != null && this.monitor.samples != null) {
            AudioSample sample = new AudioSample(this.monitor.currentAudio, this.monitor.volume);
            AudioMonitor audioMonitor = this.monitor;
            audioMonitor.samples.add(sample);
        }
        // audioActive is updated even when the monitor is not running, so a later flush knows
        // whether to open an interval. Only the timing fields depend on running.
        if (this.monitor.audioActive != isActive) {
            if (this.monitor.running) {
                if (isActive) {
                    AudioMonitor audioMonitor2 = this.monitor;
                    audioMonitor2.musicStart = System.currentTimeMillis();
                } else {
                    AudioMonitor audioMonitor3 = this.monitor;
                    audioMonitor3.musicMs += System.currentTimeMillis() - this.monitor.musicStart;
                }
            }
            this.monitor.audioActive = isActive;
        }
    }

    @Override
    public void onEventOccurred(Event event) {
        handleAudio((AudioStateInfo) event);
    }
}
