/*
 * Event holding the audio mode integer that ModeChangeListener received.
 */
package audio;

import polling.Event;

public class ModeChangedEvent implements Event {
    int mode;

    public ModeChangedEvent(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return this.mode;
    }
}
