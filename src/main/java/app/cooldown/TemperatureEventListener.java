/*
 * Passes the temperature level of each battery charge event to
 * CoolDownManager.updateBatteryCoolDown, which decides any cooldown action.
 */
package app.cooldown;

import batterystats.BatteryStatusGeneratorBase;
import batterystats.ChargeEvent;
import polling.Event;

/**
 * Forwards battery temperature level updates to the cooldown manager.
 */
class TemperatureEventListener extends BatteryStatusGeneratorBase {
    final CoolDownManager owner;

    TemperatureEventListener(CoolDownManager manager) {
        this.owner = manager;
    }

    public void handleTemperatureEvent(ChargeEvent chargeEvent) {
        int temperatureLevel = chargeEvent.getTemperatureLevel();
        owner.updateBatteryCoolDown(temperatureLevel);
    }

    @Override
    public void onEventOccurred(Event event) {
        // Only ChargeEvent instances are accepted; any other event type fails the cast.
        handleTemperatureEvent((ChargeEvent) event);
    }
}
