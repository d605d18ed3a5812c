/*
 * Stores each camera request in GovernorKangchen, null included, and reapplies settings, so
 * applyGovernor's camera-hint write follows the latest request.
 */
package governor;

import camera.CameraRequest;
import camera.SsrmGeneratorBase;
import polling.Event;

class KangchenHintListener extends SsrmGeneratorBase {
    final GovernorKangchen owner;

    KangchenHintListener(GovernorKangchen owner) {
        super();
        this.owner = owner;
    }

    public void handleEvent(CameraRequest request) {
        GovernorKangchen.setHintInfo(this.owner, request);
        this.owner.applyPending();
    }

    @Override
    public void onEventOccurred(Event event) {
        handleEvent((CameraRequest) event);
    }
}
