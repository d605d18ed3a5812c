/*
 * Camera-status listener that copies the active flag into Sm7250Governor's boosting field, with no
 * null check and no re-apply call.
 */
package governor;

import app.camera.CameraGeneratorBase;
import app.camera.CameraStatus;
import polling.Event;

class Sm7250Listener extends CameraGeneratorBase {
    final Sm7250Governor governor;

    Sm7250Listener(Sm7250Governor governor) {
        this.governor = governor;
    }

    public void handlePoll(CameraStatus status) {
        Sm7250Governor.setBoosting(this.governor, status.getActive());
    }

    @Override
    public void onEventOccurred(Event event) {
        // Any other Event type fails this cast.
        handlePoll((CameraStatus) event);
    }
}
