package screenrecorder;

import polling.Event;

/**
 * class created when the state of a screen record happens
 */

public class ScreenRecorderState implements Event {

    /**
     * True while screen recording is enabled. It is fixed at creation.
     */
    private boolean enabled;

    public ScreenRecorderState(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
