package com.sec.android.rensarix.thermal.bigdata;

import polling.Event;
import rensarix.thermal.monitor.ThermalSnapshotListener;
import rensarix.thermal.monitor.ThermalTemperatureSnapshot;

class ThermalEventListener2 extends ThermalSnapshotListener {
    final GlobalState owner;

    ThermalEventListener2(GlobalState owner) {
        this.owner = owner;
    }

    @Override
    public void onEventOccurred(ThermalTemperatureSnapshot event) {
        // Stores the snapshot on the owner and then runs one poll per snapshot event.
        GlobalState.setSensorReader(owner, event);
        GlobalState.runPoll(owner);
    }

    @Override
    public void onEventOccurred(Event event) {
        onEventOccurred((ThermalTemperatureSnapshot) event);
    }
}
