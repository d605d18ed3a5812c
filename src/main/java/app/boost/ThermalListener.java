/*
 * Copies the active flag of each CameraStatus event into DisplayBoostController3 through
 * setMediaBoost, then refreshes that controller's boost state.
 */
package app.boost;

import app.camera.CameraGeneratorBase;
import app.camera.CameraStatus;
import polling.Event;

class ThermalListener extends CameraGeneratorBase {

    final DisplayBoostController3 owner;

    ThermalListener(DisplayBoostController3 boostController) {
        this.owner = boostController;
    }

    public void onThermalChanged(CameraStatus cameraStatus) {
        DisplayBoostController3.setMediaBoost(owner, cameraStatus.getActive());
        DisplayBoostController3.refreshBoostState(owner);
    }

    @Override
    public void onEventOccurred(Event event) {
        this.onThermalChanged((CameraStatus) event);
    }
}
