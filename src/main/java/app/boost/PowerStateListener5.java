/*
 * Maps each CameraStatus event's active flag onto DisplayBoostController's resumed flag and
 * reapplies its boost with applyBoostFor; every event triggers the reapply, even when the flag is
 * unchanged.
 */
package app.boost;

import app.camera.CameraGeneratorBase;
import app.camera.CameraStatus;
import polling.Event;

class PowerStateListener5 extends CameraGeneratorBase {

    final DisplayBoostController owner;

    PowerStateListener5(DisplayBoostController displayBoostController) {
        this.owner = displayBoostController;
    }

    public void onPowerChanged(CameraStatus config) {
        DisplayBoostController.setResumed(this.owner,config.getActive());
        DisplayBoostController.applyBoostFor(this.owner);
    }

    @Override
    public void onEventOccurred(Event event) {
        onPowerChanged((CameraStatus) event);
    }
}
