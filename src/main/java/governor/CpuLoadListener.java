/*
 * Mirrors whether each camera state event reports running into a BoostGovernorA's boosting flag;
 * it only sets the flag and does not trigger any reapply itself.
 */
package governor;

import camera.CameraStateEvent;
import camera.CameraStateGeneratorBase;
import polling.Event;

class CpuLoadListener extends CameraStateGeneratorBase
{
  final BoostGovernorA governor;

  CpuLoadListener(BoostGovernorA governor)
  {
    this.governor = governor;
  }

  public void onCpuLoadEvent(CameraStateEvent cameraStateEvent)
  {
    BoostGovernorA.setBoosting(this.governor, cameraStateEvent.isRunning());
  }

  @Override
  public void onEventOccurred(Event event)
  {
    onCpuLoadEvent((CameraStateEvent) event);
  }
}
