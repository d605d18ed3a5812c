/*
 * One flag: the VR state delivered by the latest VrStateCallback call.
 */
package vr;

import polling.Event;

public class VrState implements Event {
    private boolean vrActive;

    public VrState(boolean active) {
        this.vrActive = active;
    }

    public boolean isVrActive() {
        return this.vrActive;
    }
}
