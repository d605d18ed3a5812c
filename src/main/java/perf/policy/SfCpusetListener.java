/*
 * Stores whether the camera is active on the SurfaceFlinger controller and reapplies its cpuset
 * range after each camera status event.
 */
package perf.policy;

import app.camera.CameraGeneratorBase;
import app.camera.CameraStatus;
import polling.Event;

class SfCpusetListener extends CameraGeneratorBase {
    final SfCpusetController owner;

    SfCpusetListener(SfCpusetController controller) {
        this.owner = controller;
    }

    public void onSfCpusetEvent(CameraStatus event) {
        if (event == null) {
            return;
        }
        SfCpusetController.setCpusetActive(this.owner, event.getActive());
        // An inactive camera also clears the boost request, so a new request is needed before
        // "4-7" can return.
        if (!SfCpusetController.isCpusetActive(this.owner)) {
            SfCpusetController.setBoostRequested(this.owner, false);
        }
        SfCpusetController.applyCpuset(this.owner);
    }

    @Override
    public void onEventOccurred(Event event) {
        this.onSfCpusetEvent((CameraStatus)event);
    }
}
