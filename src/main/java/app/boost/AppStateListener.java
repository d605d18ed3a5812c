/*
 * Passes camera status events to a CpuBoostController2 and has it recompute its DVFS state.
 */
package app.boost;

import app.camera.CameraGeneratorBase;
import app.camera.CameraStatus;
import polling.Event;

class AppStateListener extends CameraGeneratorBase {

    final CpuBoostController2 owner;

    AppStateListener(CpuBoostController2 boostController) {
        this.owner = boostController;
    }

    public void onAppState(CameraStatus cameraStatus) {
        // The flag is stored before the refresh, so refreshDvfsState sees the new camera state.
        CpuBoostController2.setInputBlocked(owner, cameraStatus.getActive());
        CpuBoostController2.refreshDvfsState(owner);
    }

    @Override
    public void onEventOccurred(Event event) {
        onAppState((CameraStatus) event);
    }
}
