/*
 * Stores the inverse of the screen-on flag as DvfsBoostController's interacting state and updates
 * the boost, so a screen-off event releases the base DVFS hold. The Event overload casts and
 * delegates.
 */
package app.boost;

import device.events.ScreenStateEvent;
import device.events.ScreenStateProviderBase;
import polling.Event;

class DvfsInteractionListener extends ScreenStateProviderBase {
    final DvfsBoostController owner;

    DvfsInteractionListener(DvfsBoostController dvfsBoostController) {
        this.owner = dvfsBoostController;
    }

    @Override
    public void onEventOccurred(ScreenStateEvent screenStateEvent) {
        DvfsBoostController.setInteracting(this.owner, !screenStateEvent.isScreenOn());
        DvfsBoostController.update(this.owner);
    }

    @Override
    public void onEventOccurred(Event event) {
        onEventOccurred((ScreenStateEvent) event);
    }
}
