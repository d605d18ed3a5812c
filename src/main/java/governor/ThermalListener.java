/*
 * Consumes camera status events: each non-null one sets GovernorExynos990's low-power request from
 * getActive and triggers a reapply, while a null event changes nothing.
 */
package governor;

import app.camera.CameraGeneratorBase;
import app.camera.CameraStatus;
import polling.Event;

class ThermalListener extends CameraGeneratorBase
{
  final GovernorExynos990 governor;

  ThermalListener(GovernorExynos990 governor)
  {
    this.governor = governor;
  }

  public void onThermalEvent(CameraStatus cameraStatus)
  {
    if (cameraStatus == null)
      return;
    GovernorExynos990.setLowPowerRequested(this.governor, cameraStatus.getActive());
    this.governor.applyPending();
  }

  @Override
  public void onEventOccurred(Event event)
  {
    onThermalEvent((CameraStatus) event);
  }
}
