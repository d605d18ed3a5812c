/*
 * Stores each non-null CameraStatus event on a GovernorLhotse with setPowerState and calls
 * applyPending; a null event, including one passed through onEventOccurred's cast, is ignored.
 */
package governor;

import app.camera.CameraGeneratorBase;
import app.camera.CameraStatus;
import polling.Event;

class ResourceListener extends CameraGeneratorBase {
    final GovernorLhotse governor;

    ResourceListener(GovernorLhotse governor) {
        this.governor = governor;
    }

    public void handleEvent(CameraStatus cameraEvent) {
        if (cameraEvent == null) {
            return;
        }
        GovernorLhotse.setPowerState(this.governor, cameraEvent);
        this.governor.applyPending();
    }

    @Override
    public void onEventOccurred(Event e) {
        handleEvent((CameraStatus) e);
    }
}
