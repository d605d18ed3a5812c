/*
 * Turns each thermal snapshot into two temperatures for CooldownManager.updateBatteryCooldown: the
 * AP reading unchanged, and the larger of the main and sub battery readings. The generic Event
 * overload casts the event and forwards it to the typed overload.
 */
package overheat;

import com.sec.android.rensarix.thermal.siop.Temperature;

import polling.Event;
import rensarix.thermal.monitor.ThermalSnapshotListener;
import rensarix.thermal.monitor.ThermalTemperatureSnapshot;
import rensarix.thermal.monitor.TemperatureReading;

class TemperatureListener extends ThermalSnapshotListener {
    final CooldownManager owner;

    TemperatureListener(CooldownManager owner) {
        this.owner = owner;
    }

    @Override
    public void onEventOccurred(ThermalTemperatureSnapshot event) {
        TemperatureReading apTemp = event.getTemperature(Temperature.AP);
        TemperatureReading batteryTemp = event.getTemperature(Temperature.BAT);
        TemperatureReading subBatteryTemp = event.getTemperature(Temperature.SUBBAT);
        int tempAp = apTemp.getValue();
        // On a tie the sub battery value is used, which is the same number. For example, battery
        // 410 and sub 425 pass 425.
        int tempBat = batteryTemp.getValue() > subBatteryTemp.getValue() ? batteryTemp.getValue() : subBatteryTemp.getValue();
        this.owner.updateBatteryCooldown(tempAp, tempBat);
    }

    @Override
    public void onEventOccurred(Event event) {
        onEventOccurred((ThermalTemperatureSnapshot) event);
    }
}
