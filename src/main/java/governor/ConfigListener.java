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
    // All three request flags are copied before one reapply, so that reapply sees them together.
    GovernorExynos990.setStatusValue(this.governor, cameraRequest.isStatusValue());
    GovernorExynos990.setRecording(this.governor, cameraRequest.isRecording());
    GovernorExynos990.setHighSpeed(this.governor, cameraRequest.isHighSpeed());
    this.governor.applyPending();
  }

  @Override
  public void onEventOccurred(Event event)
  {
    onConfigEvent((CameraRequest) event);
  }
}
