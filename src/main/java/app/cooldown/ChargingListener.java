/*
 * Tracks screen on/off for the thermal controller. On a real change it recomputes the controller's
 * temperature level, signals a state change and asks the thermal event handler for an immediate
 * poll.
 */
package app.cooldown;

import device.events.ScreenStateEvent;
import device.events.ScreenStateProviderBase;
import polling.Event;

class ChargingListener extends ScreenStateProviderBase {

    final ThermalController owner;

    ChargingListener(ThermalController controller) {
        owner = controller;
    }

    @Override
    public void onEventOccurred(ScreenStateEvent event) {
        boolean screenOn = event.isScreenOn();

        // Repeated events with the same screen state are ignored, so nothing is recomputed or
        // polled twice.
        if (ThermalController.isScreenOn(owner) != screenOn) {
            ThermalController.setScreenOn(owner, screenOn);
            ThermalController.setTempLevel(owner, ThermalController.computeTempLevel(owner, false));
            ThermalController.notifyThermalStateChanged(owner);

            // The handler may not exist yet; without it the poll request is skipped.
            if (ThermalController.getThermalEventHandler(owner) != null) {
                ThermalController.getThermalEventHandler(owner).schedulePoll();
            }
        }
    }

    @Override
    public void onEventOccurred(Event event) {
        onEventOccurred((ScreenStateEvent) event);
    }
}
