/*
 * Copies the screen recorder's enabled state into the boost request flag and reapplies the
 * SurfaceFlinger cpuset range after each event.
 */
package perf.policy;

import polling.Event;
import screenrecorder.ScreenRecorderInfoBase;
import screenrecorder.ScreenRecorderState;

class SfPowerListener extends ScreenRecorderInfoBase {
    final SfCpusetController owner;

    SfPowerListener(SfCpusetController controller) {
        this.owner = controller;
    }

    public void onSfPowerEvent(ScreenRecorderState event) {
        if (event == null) {
            return;
        }
        // Overwrites any earlier value; the range still needs the camera active and the screen on.
        SfCpusetController.setBoostRequested(this.owner, event.isEnabled());
        SfCpusetController.applyCpuset(this.owner);
    }

    @Override
    public void onEventOccurred(Event event) {
        this.onSfPowerEvent((ScreenRecorderState)event);
    }
}
