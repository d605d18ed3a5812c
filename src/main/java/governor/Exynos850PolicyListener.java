/*
 * Camera status listener for GovernorExynos850. Each non-null status copies its active flag into
 * cameraMode, then the governor reapplies. Camera mode only takes effect while the screen is on,
 * because power mode is checked first.
 */
package governor;

import app.camera.CameraGeneratorBase;
import app.camera.CameraStatus;
import polling.Event;

class Exynos850PolicyListener extends CameraGeneratorBase {

    final GovernorExynos850 owner;

    Exynos850PolicyListener(GovernorExynos850 owner) {
        this.owner = owner;
    }

    @Override
    public void onEventOccurred(Event event) {
        CameraStatus cameraEvent = (CameraStatus) event;
        if(cameraEvent == null) {
            return;
        }
        // Enable or disable camera mode
        GovernorExynos850.setCameraMode(owner, cameraEvent.getActive());
        // apply state
        owner.applyPending();
    }
}
