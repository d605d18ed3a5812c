/*
 * Maps camera status to DvfsBoostController's resumed flag and updates the boost, so an active
 * camera releases the base DVFS hold until it becomes inactive.
 */
package app.boost;

import app.camera.CameraGeneratorBase;
import app.camera.CameraStatus;
import polling.Event;

class DvfsStateListener extends CameraGeneratorBase {
    final DvfsBoostController owner;

    DvfsStateListener(DvfsBoostController dvfsBoostController) {
        this.owner = dvfsBoostController;
    }

    public void onEventOccurred(CameraStatus cameraStatus) {
        DvfsBoostController.setResumed(this.owner, cameraStatus.getActive());
        DvfsBoostController.update(this.owner);
    }

    @Override
    public void onEventOccurred(Event event) {
        onEventOccurred((CameraStatus) event);
    }
}
