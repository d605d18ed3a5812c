/*
 * One flag: true after GearVrStateCallback receives state 1, false after state 2.
 */
package vr;

import polling.Event;

public class GearVrState implements Event {
    private boolean gearVrActive;

    public GearVrState(boolean active) {
        this.gearVrActive = active;
    }

    public boolean isGearVrActive() {
        return this.gearVrActive;
    }
}
