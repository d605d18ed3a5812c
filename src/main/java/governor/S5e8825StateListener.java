/*
 * Copies the camera's active flag into GovernorS5e8825's cameraMode and reapplies settings; a null
 * status is ignored. Power mode still takes precedence over camera mode in applyGovernor.
 */
package governor;

import app.camera.CameraGeneratorBase;
import app.camera.CameraStatus;
import polling.Event;

class S5e8825StateListener extends CameraGeneratorBase {
    final GovernorS5e8825 owner;

    S5e8825StateListener(GovernorS5e8825 owner) {
        super();
        this.owner = owner;
    }

    public void handleEvent(CameraStatus status) {
        if (status == null) {
            return;
        }
        GovernorS5e8825.setCameraMode(this.owner, status.getActive());
        this.owner.applyPending();
    }

    @Override
    public void onEventOccurred(Event event) {
        handleEvent((CameraStatus) event);
    }
}
