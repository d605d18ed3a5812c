/*
 * Stores the inverse of each ScreenStateEvent's screen-on value as PowerBoostController2's
 * screenOff flag and re-evaluates the hold, so turning the screen off releases it.
 */
package app.boost;

import device.events.ScreenStateEvent;
import device.events.ScreenStateProviderBase;
import polling.Event;

class WakeLockListener2 extends ScreenStateProviderBase {

    final PowerBoostController2 owner;

    WakeLockListener2(PowerBoostController2 powerBoostController) {
        this.owner = powerBoostController;
    }

    @Override
    public void onEventOccurred(ScreenStateEvent screenStateEvent) {
        PowerBoostController2.setScreenOff(owner, !screenStateEvent.isScreenOn());
        PowerBoostController2.updateDvfsState(owner);
    }

    @Override
    public void onEventOccurred(Event event) {
        this.onEventOccurred((ScreenStateEvent) event);
    }
}
