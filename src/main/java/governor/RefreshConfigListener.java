/*
 * Copies the camera's active flag into Exynos2100Governor and reapplies settings. A null status is
 * ignored, so the previous flag stays in effect.
 */
package governor;

import app.camera.CameraGeneratorBase;
import app.camera.CameraStatus;
import polling.Event;

class RefreshConfigListener extends CameraGeneratorBase {
    final Exynos2100Governor owner;

    RefreshConfigListener(Exynos2100Governor owner) {
        super();
        this.owner = owner;
    }

    public void handleEvent(CameraStatus status) {
        if (status == null) {
            return;
        }
        Exynos2100Governor.setCameraActive(this.owner, status.getActive());
        this.owner.applyPending();
    }

    @Override
    public void onEventOccurred(Event event) {
        handleEvent((CameraStatus) event);
    }
}
