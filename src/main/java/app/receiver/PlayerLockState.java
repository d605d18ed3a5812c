package app.receiver;

import polling.Event;

/**
 * Player lock and player status flags taken from video player broadcasts.
 */
public class PlayerLockState implements Event {
    /**
     * At most one of the two flags is true when PlayerLockReceiver builds the state.
     */
    private boolean locked;
    private boolean playing;

    public PlayerLockState(boolean locked, boolean playing) {
        this.locked = locked;
        this.playing = playing;
    }
}
