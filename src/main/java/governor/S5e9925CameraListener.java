/*
 * Copies CameraStatus.getActive into the S5e9925Governor's cameraActive field and re-applies.
 */
package governor;

import app.camera.CameraGeneratorBase;
import app.camera.CameraStatus;
import polling.Event;

class S5e9925CameraListener extends CameraGeneratorBase {
    final S5e9925Governor governor;

    S5e9925CameraListener(S5e9925Governor governor) {
        this.governor = governor;
    }

    public void handleEvent(CameraStatus cameraEvent) {
        if (cameraEvent == null) {
            return;
        }
        // In applyGovernor, camera outranks everything except powerMode and an enabled game match,
        // and sets value 5.
        S5e9925Governor.setCameraActive(this.governor, cameraEvent.getActive());
        this.governor.applyPending();
    }

    @Override
    public void onEventOccurred(Event e) {
        handleEvent((CameraStatus) e);
    }
}
