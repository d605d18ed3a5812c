/*
 * Forwards media resource events to DisplayBoostController, setting scrolling when the state
 * reports any pids and then recomputing the boost.
 */
package app.boost;

import media.MediaProviderBase;
import media.MediaResourceState;
import polling.Event;

class DisplayLaunchListener extends MediaProviderBase {
    final DisplayBoostController owner;

    DisplayLaunchListener(DisplayBoostController displayBoostController) {
        this.owner = displayBoostController;
    }

    public void onEventOccurred(MediaResourceState mediaResourceState) {
        // scrolling releases only the base handle; boostManager ignores it.
        DisplayBoostController.setScrolling(this.owner, mediaResourceState.hasPids());
        DisplayBoostController.applyBoostFor(this.owner);
    }

    @Override
    public void onEventOccurred(Event event) {
        onEventOccurred((MediaResourceState) event);
    }
}
