/*
 * Turns each thermal temperature snapshot into a post of the controller's updateStateRunnable, so
 * the update runs on the handler thread.
 */
package overheat;

import polling.Event;

import rensarix.thermal.monitor.ThermalSnapshotListener;
import rensarix.thermal.monitor.ThermalTemperatureSnapshot;

class PostRunnableListener extends ThermalSnapshotListener {
    
    final OverheatController controller;
    
    PostRunnableListener(OverheatController overheatController) {
        controller = overheatController;
    }
    
    @Override
    public void onEventOccurred(ThermalTemperatureSnapshot thermalTemperatureSnapshot) {
        // Each snapshot posts again without removing earlier posts, so a burst can queue several
        // runs.
        OverheatController.getHandler(controller).post(controller.updateStateRunnable);
    }
    
    @Override
    public void onEventOccurred(Event event) {
        onEventOccurred((ThermalTemperatureSnapshot) event);
    }
    
}
