/*
 * Feeds responsiveness state events into GovernorExynos990: the enabled flag is copied, a null
 * event turns responsiveness off, and the governor reapplies in both cases rather than returning
 * early on null.
 */
package governor;

import app.performance2.NamedComponentBase;
import app.performance2.ResponsivenessState;
import polling.Event;

class StateListener extends NamedComponentBase
{
  final GovernorExynos990 governor;

  StateListener(GovernorExynos990 governor)
  {
    this.governor = governor;
  }

  public void onStateEvent(ResponsivenessState state)
  {
    if (state != null)
      GovernorExynos990.setResponsivenessEnabled(this.governor, state.isEnabled());
    else
      GovernorExynos990.setResponsivenessEnabled(this.governor, false);
    this.governor.applyPending();
  }

  @Override
  public void onEventOccurred(Event event)
  {
    onStateEvent((ResponsivenessState) event);
  }
}
