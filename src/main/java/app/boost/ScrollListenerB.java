/*
 * Turns screen on and off events into a CpuBoostController2's screen-locked flag and recomputes
 * its DVFS state.
 */
package app.boost;

import device.events.ScreenStateEvent;
import device.events.ScreenStateProviderBase;
import polling.Event;

class ScrollListenerB extends ScreenStateProviderBase {

    final CpuBoostController2 owner;

    ScrollListenerB(CpuBoostController2 boostController) {
        this.owner = boostController;
    }

    @Override
    public void onEventOccurred(ScreenStateEvent screenStateEvent) {
        // Inverted: screen off marks it locked, and screen on unlocks it.
        CpuBoostController2.setScreenLocked(owner, !screenStateEvent.isScreenOn());
        CpuBoostController2.refreshDvfsState(owner);
    }

    @Override
    public void onEventOccurred(Event event) {
        this.onEventOccurred((ScreenStateEvent) event);
    }
}
