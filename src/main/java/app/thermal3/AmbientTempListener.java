/*
 * Turns ambient temperature snapshots into a game-mode flag on the shared
 * LowPerformanceController, with a gap between the on and off thresholds. After every snapshot it
 * reports the current flag as the "AmbLow" status.
 */
package app.thermal3;

import app.power.ServiceHolder;
import com.sec.android.rensarix.thermal.siop.Temperature;
import polling.Event;
import rensarix.thermal.monitor.ThermalSnapshotListener;
import rensarix.thermal.monitor.ThermalTemperatureSnapshot;

class AmbientTempListener extends ThermalSnapshotListener {
    final LowPerformanceController controller;
    @Override
    public void onEventOccurred(ThermalTemperatureSnapshot snapshot) {
        int ambient = snapshot.getTemperature(Temperature.AMB).getValue();
        // Readings below -300 change nothing. Values from 150 to 200 inclusive keep the previous
        // flag, so a reading of 180 after one of 140 leaves it on.
        if (ambient >= -300) {
            if (ambient < 150) {
                LowPerformanceController.setGameMode(this.controller, true);
            } else if (ambient > 200) {
                LowPerformanceController.setGameMode(this.controller, false);
            }
        }
        ServiceHolder.forwardStatus("AmbLow", LowPerformanceController.isGameMode(this.controller));
    }

    @Override
    public void onEventOccurred(Event event) {
        // The generic event is cast, so any other event type delivered here throws
        // ClassCastException.
        this.onEventOccurred((ThermalTemperatureSnapshot) event);
    }

    AmbientTempListener(LowPerformanceController controller) {
        super();
        this.controller = controller;
    }
}
