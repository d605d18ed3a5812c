/*
 * Event built once from three flags; listeners read whether power saving is on through isActive.
 */
package app.powersave2;

import polling.Event;

/**
 * Power saving state of PowerSaveModeReceiver.
 */
public class PowerSaveDetailState implements Event {
    private boolean active;
    private boolean wasActive;
    private boolean changed;

    public PowerSaveDetailState(boolean active, boolean wasActive, boolean changed) {
        this.active = active;
        this.wasActive = wasActive;
        this.changed = changed;
    }

    public boolean isActive() {
        return active;
    }
}
