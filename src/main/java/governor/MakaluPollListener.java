/*
 * Camera-status listener that stores the active flag in GovernorMakalu and calls applyPending. An
 * active camera sends applyGovernor into its first branch.
 */
package governor;

import app.camera.CameraGeneratorBase;
import app.camera.CameraStatus;
import polling.Event;

class MakaluPollListener extends CameraGeneratorBase {
    final GovernorMakalu governor;

    MakaluPollListener(GovernorMakalu governor) {
        this.governor = governor;
    }

    public void handlePoll(CameraStatus status) {
        // There is no null check here, so the status passed in must not be null.
        GovernorMakalu.setCameraActive(this.governor, status.getActive());
        this.governor.applyPending();
    }

    @Override
    public void onEventOccurred(Event event) {
        handlePoll((CameraStatus) event);
    }
}
