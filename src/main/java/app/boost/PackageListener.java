/*
 * Passes hovering states into a TouchBooster and recomputes its touch parameters.
 */
package app.boost;

import hovering.HoveringGeneratorBase;
import hovering.HoveringState;
import polling.Event;

class PackageListener extends HoveringGeneratorBase {

    final TouchBooster owner;

    PackageListener(TouchBooster touchBooster) {
        this.owner = touchBooster;
    }

    public void onHoveringEvent(HoveringState state) {
        // A null state changes nothing.
        if (state != null) {
            TouchBooster.setGameState(this.owner, state);
            // penActive is static, so this hover value is shared by every TouchBooster. It is read
            // back from the state just stored.
            TouchBooster.penActive = TouchBooster.getGameState(this.owner).isHovering();
            TouchBooster.refreshTouchParams(this.owner);
        }
    }

    @Override
    public void onEventOccurred(Event event) {
        onHoveringEvent((HoveringState) event);
    }
}
