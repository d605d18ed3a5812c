/*
 * Event value holding a docked flag that is fixed at construction and has no setter.
 */
package app.dock;

import polling.Event;

public class DockState implements Event {
    private boolean docked;

    public DockState(boolean docked) {
        this.docked = docked;
    }

    public boolean isDocked() {
        return docked;
    }
}
