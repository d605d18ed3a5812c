package gamesettings;

import polling.Event;

/**
 * Represents the state of game touchscreen lock. When event occurs (state changes) - this object
 * contains the current state of game touchscreen lock.
 */
public class TouchscreenLockState implements Event {

    /**
     * The lock state captured at creation. No method changes it afterwards.
     */
    private boolean locked;

    public TouchscreenLockState(boolean locked) {
        this.locked = locked;
    }

}
