/*
 * Passes each screen state event's on/off flag to ThermalMonitor.setScreenOn; the generic
 * onEventOccurred casts to ScreenStateEvent and forwards to the typed overload.
 */
package app.thermal2;

import device.events.ScreenStateEvent;
import device.events.ScreenStateProviderBase;
import polling.Event;

/**
 * 화면 On/Off 상태를 수신해 {@link ThermalMonitor}에 반영한다.
 */
class ThermalEventListener extends ScreenStateProviderBase {
    final ThermalMonitor owner;

    ThermalEventListener(ThermalMonitor owner) {
        this.owner = owner;
    }

    @Override
    public void onEventOccurred(ScreenStateEvent event) {
        ThermalMonitor.setScreenOn(owner, event.isScreenOn());
    }

    @Override
    public void onEventOccurred(Event event) {
        onEventOccurred((ScreenStateEvent) event);
    }
}
