/*
 * Copies the paused flag of each charge event into AmbientTemperatureMonitor.paused, overwriting
 * it on every event; no other field of the event is used.
 */
package app.thermal3;

import batterystats.BatteryStatusGeneratorBase;
import batterystats.ChargeEvent;
import polling.Event;

class BatteryTempListener2 extends BatteryStatusGeneratorBase {
    final AmbientTemperatureMonitor owner;

    BatteryTempListener2(AmbientTemperatureMonitor ambientTemperatureMonitor) {
        owner = ambientTemperatureMonitor;
    }

    public void handleBatteryEvent(ChargeEvent evt) {
        owner.paused = evt.isPaused();
    }

    @Override
    public void onEventOccurred(Event evt) {
        handleBatteryEvent((ChargeEvent) evt);
    }
}
