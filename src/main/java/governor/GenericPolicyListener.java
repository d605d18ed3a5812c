/*
 * Camera status listener for Exynos980Governor. The camera's active flag is stored as the
 * governor's boosting flag and the governor reapplies, so each camera start and stop triggers one
 * reapply.
 */
package governor;

import app.camera.CameraGeneratorBase;
import app.camera.CameraStatus;
import polling.Event;

class GenericPolicyListener extends CameraGeneratorBase {

    final Exynos980Governor owner;

    GenericPolicyListener(Exynos980Governor owner) {
        this.owner = owner;
    }

    @Override
    public void onEventOccurred(Event event) {
        CameraStatus cameraEvent = (CameraStatus) event;
        // Enable or disable boost
        Exynos980Governor.setBoosting(owner, cameraEvent.getActive());
        // apply state
        owner.applyPending();
    }
}
