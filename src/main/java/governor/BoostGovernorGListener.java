/*
 * Camera-state listener that copies each CameraStateEvent's running flag into its BoostGovernorG's
 * boosting field, without calling any re-apply method.
 */
package governor;

import camera.CameraStateEvent;
import camera.CameraStateGeneratorBase;
import polling.Event;

class BoostGovernorGListener extends CameraStateGeneratorBase {
    final BoostGovernorG governor;

    BoostGovernorGListener(BoostGovernorG governor) {
        this.governor = governor;
    }

    public void handleEvent(CameraStateEvent event) {
        BoostGovernorG.setBoosting(this.governor, event.isRunning());
    }

    @Override
    public void onEventOccurred(Event event) {
        // Any other Event type fails this cast with a ClassCastException.
        handleEvent((CameraStateEvent) event);
    }
}
