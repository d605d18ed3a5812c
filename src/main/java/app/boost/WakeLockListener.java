/*
 * Stores the inverse of each ScreenStateEvent's screen-on value as PowerBoostController's
 * screenOff flag and re-evaluates the hold, so turning the screen off releases it.
 */
package app.boost;

import device.events.ScreenStateEvent;
import device.events.ScreenStateProviderBase;
import polling.Event;

class WakeLockListener extends ScreenStateProviderBase {

    final PowerBoostController owner;

    WakeLockListener(PowerBoostController powerBoostController) {
        this.owner = powerBoostController;
    }

    @Override
    public void onEventOccurred(ScreenStateEvent screenStateEvent) {
        PowerBoostController.setScreenOff(owner, !screenStateEvent.isScreenOn());
        PowerBoostController.updateDvfsState(owner);
    }

    @Override
    public void onEventOccurred(Event event) {
        this.onEventOccurred((ScreenStateEvent) event);
    }
}
