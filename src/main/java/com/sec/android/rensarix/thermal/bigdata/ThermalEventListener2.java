/*
 * On each thermal snapshot, hands the snapshot to the owning OverheatMonitor through
 * setSensorReader and then calls runPoll. That order means the poll always works on the snapshot
 * just stored. Generic events are cast to ThermalTemperatureSnapshot first.
 */
package com.sec.android.rensarix.thermal.bigdata;

import polling.Event;
import rensarix.thermal.monitor.ThermalSnapshotListener;
import rensarix.thermal.monitor.ThermalTemperatureSnapshot;

class ThermalEventListener2 extends ThermalSnapshotListener {
    final OverheatMonitor owner;

    ThermalEventListener2(OverheatMonitor owner) {
        this.owner = owner;
    }

    @Override
    public void onEventOccurred(ThermalTemperatureSnapshot event) {
        OverheatMonitor.setSensorReader(owner, event);
        OverheatMonitor.runPoll(owner);
    }

    @Override
    public void onEventOccurred(Event event) {
        onEventOccurred((ThermalTemperatureSnapshot) event);
    }
}
