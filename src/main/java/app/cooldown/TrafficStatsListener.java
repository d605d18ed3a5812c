/*
 * Adds transmitted and received traffic in KiB from each usage batch to the thermal controller's
 * totals, then recomputes its temperature level from the traffic total and signals a change.
 */
package app.cooldown;

import app.traffic.TrafficEventBase;
import app.traffic.UsageItem;

import java.util.ArrayList;
import java.util.Iterator;

class TrafficStatsListener extends TrafficEventBase {

    final ThermalController owner;

    TrafficStatsListener(ThermalController controller) {
        owner = controller;
    }

    @Override
    public void onBatch(ArrayList batch) {
        // Each batch adds 41.0 to both totals before its items, even when the batch is empty; an
        // item of 2048 tx bytes then adds 2.0.
        ThermalController.accumulateTx(owner, 41.0);
        ThermalController.accumulateRx(owner, 41.0);
        Iterator iter = batch.iterator();

        while (iter.hasNext()) {
            UsageItem item = (UsageItem) iter.next();
            ThermalController.accumulateTx(owner, item.getTxBytes() / 1024.0);
            ThermalController.accumulateRx(owner, item.getRxBytes() / 1024.0);
        }

        ThermalController.setTempLevel(owner, ThermalController.computeTempLevel(owner, ThermalController.getTrafficTotal(owner)));
        ThermalController.notifyThermalStateChanged(owner);
    }
}
