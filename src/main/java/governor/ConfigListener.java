/*
 * Copies three flags from each non-null camera request onto a GovernorExynos990 and then asks it
 * to reapply: status value goes to the normal override, recording to save, and high speed to
 * boost.
 */
package governor;

import camera.CameraRequest;
import camera.SsrmGeneratorBase;
import polling.Event;

class ConfigListener extends SsrmGeneratorBase
{
  final GovernorExynos990 governor;

  ConfigListener(GovernorExynos990 governor)
  {
    this.governor = governor;
  }

  public void onConfigEvent(CameraRequest cameraRequest)
  {
    if (cameraRequest == null)
      return;
    GovernorExynos990.setOverrideNormal(this.governor, cameraRequest.isStatusValue());
    GovernorExynos990.setOverrideSave(this.governor, cameraRequest.isRecording());
    GovernorExynos990.setOverrideBoost(this.governor, cameraRequest.isHighSpeed());
    this.governor.applyPending();
  }

  @Override
  public void onEventOccurred(Event event)
  {
    onConfigEvent((CameraRequest) event);
  }
}
