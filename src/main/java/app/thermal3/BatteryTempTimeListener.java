/*
 * Copies getBatTemp from each thermal snapshot into its HeadMountedTempMonitor's lastHtmTime
 * field; nothing else is read from the snapshot.
 */
package app.thermal3;

import polling.Event;
import rensarix.thermal.monitor.ThermalSnapshotListener;
import rensarix.thermal.monitor.ThermalTemperatureSnapshot;

class BatteryTempTimeListener extends ThermalSnapshotListener {
 
    final HeadMountedTempMonitor owner;
    
    BatteryTempTimeListener(HeadMountedTempMonitor owner) {
        this.owner = owner;
    }
    
    @Override
    public void onEventOccurred(Event event) {
        onEventOccurred((ThermalTemperatureSnapshot) event);
    }

    @Override
    public void onEventOccurred(ThermalTemperatureSnapshot thermalSnapshot) {
        owner.lastHtmTime = thermalSnapshot.getBatTemp();
    }

}
