/*
 * Stores the active flag of each non-null camera status as the RamenGovernor's lowPowerActive and
 * calls applyPending. There the flag is one of the three conditions for holding the minimum CPU
 * frequency.
 */
package governor;

import app.camera.CameraGeneratorBase;
import app.camera.CameraStatus;
import polling.Event;

class PowerModeListener extends CameraGeneratorBase {
    final RamenGovernor owner;

    PowerModeListener(RamenGovernor oh) {
        owner = oh;
    }
    public void handleEvent(CameraStatus event) {
        if (event == null) return;
        RamenGovernor.setLowPowerActive(owner, event.getActive());
        owner.applyPending();
    }
    @Override
    public void onEventOccurred(Event event) {
        handleEvent((CameraStatus) event);
    }
}
