/*
 * Camera-request listener that stores statusValue and highSpeed in GovernorMakalu together and
 * then calls applyPending. applyGovernor acts on the pair only when both are true.
 */
package governor;

import camera.CameraRequest;
import camera.SsrmGeneratorBase;
import polling.Event;

class MakaluConfigListener extends SsrmGeneratorBase {
    final GovernorMakalu governor;

    MakaluConfigListener(GovernorMakalu governor) {
        this.governor = governor;
    }

    public void handleConfig(CameraRequest request) {
        // A null request is ignored, and both previous flags stay as they were.
        if (request == null) {
            return;
        }
        GovernorMakalu.setStatusValue(this.governor, request.isStatusValue());
        GovernorMakalu.setHighSpeed(this.governor, request.isHighSpeed());
        this.governor.applyPending();
    }

    @Override
    public void onEventOccurred(Event event) {
        handleConfig((CameraRequest) event);
    }
}
