/*
 * Stores each projection event's isProjecting value as the manager's screenOn flag, and resets
 * every slowdown once the flag is true. ProcessLoadHandler then ignores CPU samples until the flag
 * is false again.
 */
package app.fgservice;

import polling.Event;
import uimode.ProjectionProviderBase;
import uimode.ProjectionState;

class ScreenStateHandler extends ProjectionProviderBase {
    final SlowdownManager manager;

    ScreenStateHandler(SlowdownManager manager) {
        this.manager = manager;
    }

    public void handleScreenState(ProjectionState state) {
        if (state == null) {
            return;
        }
        SlowdownManager.setScreenOn(this.manager, state.isProjecting());
        if (SlowdownManager.isScreenOn(this.manager)) {
            SlowdownManager.resetSlowdownState(this.manager);
        }
    }

    @Override
    public void onEventOccurred(Event event) {
        handleScreenState((ProjectionState) event);
    }
}
