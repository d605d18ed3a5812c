/*
 * On each non-null screen event, sets Mt6877Governor's forceBoost to the inverse of screen-on, so
 * a screen-off event forces the low branch, and then reapplies.
 */
package governor;

import device.events.ScreenStateEvent;
import device.events.ScreenStateProviderBase;

class PowerSaveListener extends ScreenStateProviderBase
{
  final Mt6877Governor governor;

  PowerSaveListener(Mt6877Governor governor)
  {
    this.governor = governor;
  }

  @Override
  public void onEventOccurred(ScreenStateEvent screenStateEvent)
  {
    if (screenStateEvent == null)
      return;
    Mt6877Governor.setForceBoost(this.governor, !screenStateEvent.isScreenOn());
    this.governor.applyPending();
  }
}
