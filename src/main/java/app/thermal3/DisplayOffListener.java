/*
 * Clears the wake-up flag through setWakeUpActive(false) whenever a user-present event arrives;
 * WakeUpListener sets the flag again on wake-up events.
 */
package app.thermal3;

import device.events.UserPresentEvent;
import device.events.UserPresentProviderBase;
import polling.Event;

class DisplayOffListener extends UserPresentProviderBase {
    final WakeUpController controller;
    public void onUserPresent(UserPresentEvent event) {
        controller.setWakeUpActive(false);
    }

    @Override
    public void onEventOccurred(Event event) {
        this.onUserPresent((UserPresentEvent) event);
    }

    DisplayOffListener(WakeUpController controller) {
        super();
        this.controller = controller;
    }
}
