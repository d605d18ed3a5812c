/*
 * Stores each non-null PocketState in TouchBooster and copies its enabled flag into the static
 * TouchBooster.hoverActive, shared by every instance; while true, touch parameters use the
 * hovering profile or input-boost mode 1.
 */
package app.boost;

import app.pocket.PocketGeneratorBase;
import app.pocket.PocketState;
import polling.Event;

class PerfLockListener extends PocketGeneratorBase {

    final TouchBooster owner;

    PerfLockListener(TouchBooster touchBooster) {
        this.owner = touchBooster;
    }

    public void onPerfLockEvent(PocketState state) {
        if (state != null) {
            TouchBooster.setPerfEvent(this.owner, state);
            TouchBooster.hoverActive = TouchBooster.getPerfEvent(this.owner).getEnabled();
            TouchBooster.refreshTouchParams(this.owner);
        }
    }

    @Override
    public void onEventOccurred(Event event) {
        onPerfLockEvent((PocketState) event);
    }
}
