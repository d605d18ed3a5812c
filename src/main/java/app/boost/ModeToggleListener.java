/*
 * Sets DvfsBooster's key-held flag to the inverse of screen-on, true when the screen turns off and
 * false when it turns on, then recomputes the base boost.
 */
package app.boost;

import device.events.ScreenStateEvent;
import device.events.ScreenStateProviderBase;
import polling.Event;

class ModeToggleListener extends ScreenStateProviderBase {

    final DvfsBooster owner;

    ModeToggleListener(DvfsBooster dvfsBooster) {
        this.owner = dvfsBooster;
    }

    @Override
    public void onEventOccurred(ScreenStateEvent event) {
        DvfsBooster.setKeyHeld(this.owner,!event.isScreenOn());
        DvfsBooster.refreshBaseBoost(this.owner);
    }

    @Override
    public void onEventOccurred(Event event) {
        onEventOccurred((ScreenStateEvent) event);
    }

}
