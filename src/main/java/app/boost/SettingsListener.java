/*
 * Records each CameraStatus event's active flag in DvfsBooster as media playing, then recomputes
 * the base boost so the new flag takes effect at once.
 */
package app.boost;

import app.camera.CameraGeneratorBase;
import app.camera.CameraStatus;
import polling.Event;

class SettingsListener extends CameraGeneratorBase {

    final DvfsBooster owner;

    SettingsListener(DvfsBooster dvfsBooster) {
        this.owner = dvfsBooster;
    }

    public void onSettingChanged(CameraStatus config) {
        DvfsBooster.setMediaPlaying(this.owner,config.getActive());
        DvfsBooster.refreshBaseBoost(this.owner);
    }

    @Override
    public void onEventOccurred(Event event) {
        onSettingChanged((CameraStatus) event);
    }
}
