/*
 * Relays each non-null change event to GovernorExynos990.onFeatureChanged without passing any of
 * its data; the cast in onEventOccurred expects every delivered event to be a ChangeEvent.
 */
package governor;

import polling.Event;
import app.events.ChangeEvent;
import app.events.TypedEventListener;

class ScreenListener extends TypedEventListener
{
  final GovernorExynos990 governor;

  ScreenListener(GovernorExynos990 governor)
  {
    this.governor = governor;
  }

  public void onScreenEvent(ChangeEvent screenEvent)
  {
    if (screenEvent == null)
      return;
    this.governor.onFeatureChanged();
  }

  @Override
  public void onEventOccurred(Event event)
  {
    onScreenEvent((ChangeEvent) event);
  }
}
