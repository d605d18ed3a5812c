/*
 * Turns media resource state events into Mt6877Governor boost decisions. Each event stores its pid
 * list and encoder flag on the governor. An active encoder reapplies at once, and a null or empty
 * pid list clears cpuBound and boostOn and then reapplies. Otherwise the foreground package's pid
 * is looked up and passed to onCpuChanged, which decides cpuBound and reapplies.
 */
package governor;

import app.power.ProcessManager;
import media.MediaProviderBase;
import media.MediaResourceState;
import polling.Event;

class BoostListener extends MediaProviderBase
{
  final Mt6877Governor governor;

  BoostListener(Mt6877Governor governor)
  {
    this.governor = governor;
  }

  public void onBoostEvent(MediaResourceState state)
  {
    if (state == null)
      return;
    Mt6877Governor.setCpuIds(this.governor, state.getPids());
    Mt6877Governor.setBoostOn(this.governor, state.isEncoderActive());
    if (Mt6877Governor.isBoostOn(this.governor))
    {
      this.governor.applyPending();
      return;
    }
    if ((Mt6877Governor.getCpuIds(this.governor) == null) || (Mt6877Governor.getCpuIds(this.governor).size() <= 0))
    {
      Mt6877Governor.setCpuBound(this.governor, false);
      Mt6877Governor.setBoostOn(this.governor, false);
      this.governor.applyPending();
      return;
    }
    int pid = ProcessManager.findPidByProcessName(this.governor.context, this.governor.pkgName);
    this.governor.onCpuChanged(pid);
  }

  @Override
  public void onEventOccurred(Event event)
  {
    onBoostEvent((MediaResourceState) event);
  }
}
