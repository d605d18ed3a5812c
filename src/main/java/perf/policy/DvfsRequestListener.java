/*
 * Stores each car mode state on the controller and then recomputes its DVFS requests, so core and
 * hotplug requests follow the latest state.
 */
package perf.policy;

import app.carmode.AbstractCarModeGenerator;
import app.carmode.CarModeState;
import polling.Event;

class DvfsRequestListener extends AbstractCarModeGenerator {

    final DvfsBoostController owner;

    DvfsRequestListener(DvfsBoostController controller) {
        this.owner = controller;
    }

    public void onDvfsRequest(CarModeState event) {
        DvfsBoostController.setCpuState(this.owner, event);
        DvfsBoostController.refreshDvfs(this.owner);
    }

    @Override
    public void onEventOccurred(Event event) {
        this.onDvfsRequest((CarModeState)event);
    }
}
