/*
 * Passes camera status to a CpuBoostManager as its input-active flag and recomputes its DVFS
 * state.
 */
package app.boost;

import app.camera.CameraGeneratorBase;
import app.camera.CameraStatus;
import polling.Event;

class ForegroundListener extends CameraGeneratorBase {

    final CpuBoostManager owner;

    ForegroundListener(CpuBoostManager boostManager) {
        this.owner = boostManager;
    }

    public void onCameraChanged(CameraStatus cameraStatus) {
        // Stored first so the refresh uses the new value.
        CpuBoostManager.setInputActive(owner, cameraStatus.getActive());
        CpuBoostManager.refreshDvfsState(owner);
    }

    @Override
    public void onEventOccurred(Event event) {
        onCameraChanged((CameraStatus) event);
    }
}
