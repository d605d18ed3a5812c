/*
 * One flag: true after ArStateCallback receives state 4097, false after state 4098.
 */
package vr;

import polling.Event;

public class ArState implements Event {
    private boolean arActive;

    public ArState(boolean active) {
        this.arActive = active;
    }

    public boolean isArActive() {
        return this.arActive;
    }
}
