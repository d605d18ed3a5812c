/*
 * Sets PowerBoostController2's cameraActive flag from each CameraStatus event and re-evaluates the
 * hold. An active camera releases it; an inactive one leaves the decision to the remaining flags.
 */
package app.boost;

import app.camera.CameraGeneratorBase;
import app.camera.CameraStatus;
import polling.Event;

class ThermalStateListener2 extends CameraGeneratorBase {

    final PowerBoostController2 owner;

    ThermalStateListener2(PowerBoostController2 powerBoostController) {
        this.owner = powerBoostController;
    }

    public void onThermalChanged(CameraStatus cameraStatus) {
        PowerBoostController2.setCameraActive(owner, cameraStatus.getActive());
        PowerBoostController2.updateDvfsState(owner);
    }

    @Override
    public void onEventOccurred(Event event) {
        this.onThermalChanged((CameraStatus) event);
    }
}
