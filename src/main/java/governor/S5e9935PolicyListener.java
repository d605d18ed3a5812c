/*
 * Camera status listener for GovernorS5e9935. Each non-null status sets cameraMode from its active
 * flag and reapplies, giving CAMERA mode with value 5 unless the screen is off, which takes
 * precedence.
 */
package governor;

import app.camera.CameraGeneratorBase;
import app.camera.CameraStatus;
import polling.Event;

class S5e9935PolicyListener extends CameraGeneratorBase {

    final GovernorS5e9935 owner;

    S5e9935PolicyListener(GovernorS5e9935 owner) {
        this.owner = owner;
    }

    @Override
    public void onEventOccurred(Event event) {
        CameraStatus cameraEvent = (CameraStatus) event;
        if(cameraEvent == null) {
            return;
        }
        // Enable or disable camera mode
        GovernorS5e9935.setCameraMode(owner, cameraEvent.getActive());
        // apply state
        owner.applyPending();
    }
}
