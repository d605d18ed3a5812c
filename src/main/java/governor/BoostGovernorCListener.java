/*
 * Camera-state listener that copies each CameraStateEvent's running flag into its BoostGovernorC's
 * boosting field, without calling any re-apply method.
 */
package governor;

import camera.CameraStateEvent;
import camera.CameraStateGeneratorBase;
import polling.Event;

class BoostGovernorCListener extends CameraStateGeneratorBase {
    final BoostGovernorC governor;

    BoostGovernorCListener(BoostGovernorC governor) {
        this.governor = governor;
    }

    public void handleEvent(CameraStateEvent event) {
        BoostGovernorC.setBoosting(this.governor, event.isRunning());
    }

    @Override
    public void onEventOccurred(Event event) {
        // Any other Event type fails this cast with a ClassCastException.
        handleEvent((CameraStateEvent) event);
    }
}
