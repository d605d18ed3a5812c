/*
 * Stores each auto-booster event on the controller and then recomputes its DVFS requests, which
 * re-issues the minimum-frequency boost.
 */
package perf.policy;

import app.carmode.AbstractAutoBoosterGenerator;
import app.carmode.CarModeEvent;
import polling.Event;

class DvfsStateListener extends AbstractAutoBoosterGenerator {
    final DvfsBoostController owner;

    DvfsStateListener(DvfsBoostController controller) {
        this.owner = controller;
    }

    public void onDvfsStateChanged(CarModeEvent event) {
        DvfsBoostController.setBoostState(this.owner, event);
        DvfsBoostController.refreshDvfs(this.owner);
    }

    @Override
    public void onEventOccurred(Event event) {
        this.onDvfsStateChanged((CarModeEvent)event);
    }
}
