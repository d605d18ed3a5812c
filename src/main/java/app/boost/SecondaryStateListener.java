/*
 * Sets DisplayBoostController2's media boost flag from whether the camera is active, then updates
 * its DVFS state once per camera status event.
 */
package app.boost;

import app.camera.CameraGeneratorBase;
import app.camera.CameraStatus;
import polling.Event;

class SecondaryStateListener extends CameraGeneratorBase {
    final DisplayBoostController2 owner;

    SecondaryStateListener(DisplayBoostController2 displayBoostController2) {
        this.owner = displayBoostController2;
    }

    public void onEventOccurred(CameraStatus cameraStatus) {
        DisplayBoostController2.setMediaBoost(this.owner, cameraStatus.getActive());
        DisplayBoostController2.updateDvfsState(this.owner);
    }

    @Override
    public void onEventOccurred(Event event) {
        onEventOccurred((CameraStatus) event);
    }
}
