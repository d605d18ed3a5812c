/*
 * Stores whether the camera is active in CpuBoostController through setCameraActive and then
 * reapplies the boost, so the boost follows each camera status change.
 */
package app.boost;

import app.camera.CameraGeneratorBase;
import app.camera.CameraStatus;
import polling.Event;

class ResumeEventListener extends CameraGeneratorBase {
    final CpuBoostController owner;

    ResumeEventListener(CpuBoostController cpuBoostController) {
        this.owner = cpuBoostController;
    }

    public void onEventOccurred(CameraStatus cameraStatus) {
        CpuBoostController.setCameraActive(this.owner, cameraStatus.getActive());
        CpuBoostController.applyBoost(this.owner);
    }

    @Override
    public void onEventOccurred(Event event) {
        onEventOccurred((CameraStatus) event);
    }
}
