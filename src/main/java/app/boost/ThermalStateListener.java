/*
 * Sets PowerBoostController's cameraActive flag from each CameraStatus event and re-evaluates the
 * hold. An active camera releases it; an inactive one lets the other flags decide.
 */
package app.boost;

import app.camera.CameraGeneratorBase;
import app.camera.CameraStatus;
import polling.Event;

class ThermalStateListener extends CameraGeneratorBase {

    final PowerBoostController owner;

    ThermalStateListener(PowerBoostController powerBoostController) {
        this.owner = powerBoostController;
    }

    public void onThermalChanged(CameraStatus cameraStatus) {
        PowerBoostController.setCameraActive(owner, cameraStatus.getActive());
        PowerBoostController.updateDvfsState(owner);
    }

    @Override
    public void onEventOccurred(Event event) {
        this.onThermalChanged((CameraStatus) event);
    }
}
