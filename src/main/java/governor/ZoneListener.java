/*
 * Passes the active flag of each non-null camera status to its GovernorS5e8535 owner through
 * setCameraMode, then calls applyPending. Null events are ignored and change nothing.
 */
package governor;

import app.camera.CameraGeneratorBase;
import app.camera.CameraStatus;
import polling.Event;

class ZoneListener extends CameraGeneratorBase {
    final GovernorS5e8535 owner;

    ZoneListener(GovernorS5e8535 oh) {
        owner = oh;
    }

    public void handleEvent(CameraStatus event) {
        if (event == null) return;
        GovernorS5e8535.setCameraMode(owner, event.getActive());
        owner.applyPending();
    }

    @Override
    public void onEventOccurred(Event event) {
        handleEvent((CameraStatus) event);
    }
}
