/*
 * Turns screen on and off events into a CpuBoostManager's disabled flag and recomputes its DVFS
 * state.
 */
package app.boost;

import device.events.ScreenStateEvent;
import device.events.ScreenStateProviderBase;
import polling.Event;

class ScrollListener extends ScreenStateProviderBase {

    final CpuBoostManager owner;

    ScrollListener(CpuBoostManager boostManager) {
        this.owner = boostManager;
    }

    @Override
    public void onEventOccurred(ScreenStateEvent screenStateEvent) {
        // Inverted: screen off sets disabled to true, and screen on sets it to false.
        CpuBoostManager.setDisabled(owner, !screenStateEvent.isScreenOn());
        CpuBoostManager.refreshDvfsState(owner);
    }

    @Override
    public void onEventOccurred(Event event) {
        this.onEventOccurred((ScreenStateEvent) event);
    }
}
