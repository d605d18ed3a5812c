/*
 * Forwards capacity statistics events to the owning OverheatMonitor by passing each event's value
 * to OverheatMonitor.setHeatLevel. The generic handler first casts the event to StatsEvent.
 */
package com.sec.android.rensarix.thermal.bigdata;

import polling.Event;
import app.power2.PowerMonitorBase;
import app.power2.StatsEvent;

class CapacityListener extends PowerMonitorBase {
    final OverheatMonitor owner;

    CapacityListener(OverheatMonitor owner) {
        this.owner = owner;
    }

    public void onCapacityChanged(StatsEvent event) {
        OverheatMonitor.setHeatLevel(owner, event.getValue());
    }

    @Override
    public void onEventOccurred(Event event) {
        onCapacityChanged((StatsEvent) event);
    }
}
