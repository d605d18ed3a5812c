/*
 * Updates DisplayBoostController from screen-state events, storing the inverse of isScreenOn as
 * interacting before recomputing the boost.
 */
package app.boost;

import device.events.ScreenStateEvent;
import device.events.ScreenStateProviderBase;
import polling.Event;

class DisplayInteractionListener extends ScreenStateProviderBase {
    final DisplayBoostController owner;

    DisplayInteractionListener(DisplayBoostController displayBoostController) {
        this.owner = displayBoostController;
    }

    @Override
    public void onEventOccurred(ScreenStateEvent screenStateEvent) {
        // Inverted: a screen-off event sets interacting, which releases both the base and boost
        // DVFS handles.
        DisplayBoostController.setInteracting(this.owner, !screenStateEvent.isScreenOn());
        DisplayBoostController.applyBoostFor(this.owner);
    }

    @Override
    public void onEventOccurred(Event event) {
        onEventOccurred((ScreenStateEvent) event);
    }
}
