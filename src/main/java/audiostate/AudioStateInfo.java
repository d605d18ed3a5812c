/*
 * Immutable audio snapshot whose getters return the stored values; getState is another name for
 * getMode, and isActive reports whether music plays.
 */
package audiostate;

import polling.Event;

/**
 * Audio state of one AudioStateCollector poll: mode, output device type, active stream (-1 for
 * none), its volume and whether music plays.
 */
public class AudioStateInfo implements Event {
    private int mode;
    private int device;
    private int stream;
    private int volume;
    private boolean musicActive;

    public AudioStateInfo(int mode, int device, int stream, int volume, boolean musicActive) {
        this.mode = mode;
        this.device = device;
        this.stream = stream;
        this.volume = volume;
        this.musicActive = musicActive;
    }

    public int getMode() {
        return mode;
    }

    public int getState() {
        return mode;
    }

    public int getDevice() {
        return device;
    }

    public String getAudioName() {
        // Joins mode, device and stream with slashes: 2, 8 and -1 give "2/8/-1"; volume and the
        // music flag are left out.
        return mode + "/" + device + "/" + stream;
    }

    public int getVolume() {
        return volume;
    }

    public boolean isActive() {
        return musicActive;
    }
}
