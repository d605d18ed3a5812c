/*
 * One boolean snapshot: true when the latest projection callback reported a nonzero active state.
 */
package uimode;

import polling.Event;

public class ProjectionState implements Event {
    private boolean projecting;

    public ProjectionState(boolean projecting) {
        this.projecting = projecting;
    }

    public boolean isProjecting() {
        return this.projecting;
    }
}
