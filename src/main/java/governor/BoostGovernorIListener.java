/*
 * Camera-state listener that passes each CameraStateEvent's running flag to
 * BoostGovernor.setBoostActive for the governor it was built with.
 */
package governor;

import camera.CameraStateEvent;
import camera.CameraStateGeneratorBase;
import polling.Event;

class BoostGovernorIListener extends CameraStateGeneratorBase {
    final BoostGovernor governor;

    BoostGovernorIListener(BoostGovernor governor) {
        this.governor = governor;
    }

    public void handleEvent(CameraStateEvent event) {
        BoostGovernor.setBoostActive(this.governor, event.isRunning());
    }

    @Override
    public void onEventOccurred(Event event) {
        // Any other Event type fails this cast with a ClassCastException.
        handleEvent((CameraStateEvent) event);
    }
}
