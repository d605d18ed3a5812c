/*
 * Passes each incoming ChargeEvent straight to ChargingController.handleDeviceEvent. The cast in
 * onEventOccurred requires every delivered event to be a ChargeEvent.
 */
package app.monitor2;

import batterystats.BatteryStatusGeneratorBase;
import batterystats.ChargeEvent;

import polling.Event;

class DeviceEventListener extends BatteryStatusGeneratorBase {
    final ChargingController owner;

    DeviceEventListener(ChargingController owner) {
        this.owner = owner;
    }

    public void onDeviceEvent(ChargeEvent e) {
        owner.handleDeviceEvent(e);
    }

    @Override
    public void onEventOccurred(Event event) {
        onDeviceEvent((ChargeEvent) event);
    }
}
