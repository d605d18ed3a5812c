/*
 * Keeps DisplayBoostController2's screenOff flag as the inverse of each event's screen-on value
 * and recomputes DVFS state. Screen off releases both handles and writes the low sysfs values.
 */
package app.boost;

import device.events.ScreenStateEvent;
import device.events.ScreenStateProviderBase;
import polling.Event;

class ScreenPowerListener extends ScreenStateProviderBase {

    final DisplayBoostController2 owner;

    ScreenPowerListener(DisplayBoostController2 boostController) {
        this.owner = boostController;
    }

    @Override
    public void onEventOccurred(ScreenStateEvent screenStateEvent) {
        DisplayBoostController2.setScreenOff(owner, !screenStateEvent.isScreenOn());
        DisplayBoostController2.updateDvfsState(owner);
    }

    @Override
    public void onEventOccurred(Event event) {
        this.onEventOccurred((ScreenStateEvent) event);
    }
}
