/*
 * Passes the screen-on flag from each screen-state event to CpuBoostController as is, unlike the
 * Display and Dvfs interaction listeners, which invert it, and then reapplies the boost.
 */
package app.boost;

import device.events.ScreenStateEvent;
import device.events.ScreenStateProviderBase;
import polling.Event;

class ResumeInteractionListener extends ScreenStateProviderBase {
    final CpuBoostController owner;

    ResumeInteractionListener(CpuBoostController cpuBoostController) {
        this.owner = cpuBoostController;
    }

    @Override
    public void onEventOccurred(ScreenStateEvent screenStateEvent) {
        CpuBoostController.setScreenOn(this.owner, screenStateEvent.isScreenOn());
        CpuBoostController.applyBoost(this.owner);
    }

    @Override
    public void onEventOccurred(Event event) {
        onEventOccurred((ScreenStateEvent) event);
    }
}
