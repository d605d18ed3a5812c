package governor;

import polling.Event;
import screen.ScreenEvent;
import screen.ScreenEventGeneratorBase;

class ScreenListener extends ScreenEventGeneratorBase
{
  final GovernorExynos990 governor;

  ScreenListener(GovernorExynos990 governor)
  {
    this.governor = governor;
  }

  public void onScreenEvent(ScreenEvent screenEvent)
  {
    if (screenEvent == null)
      return;
    // Any non-null screen event triggers onFeatureChanged, and its contents are not read.
    this.governor.onFeatureChanged();
  }

  @Override
  public void onEventOccurred(Event event)
  {
    onScreenEvent((ScreenEvent) event);
  }
}
