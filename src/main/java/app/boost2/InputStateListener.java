/*
 * Tracks screen power: a screen-off event sets suspended, which releases both DVFS requests. A
 * screen-on event clears it, so update reacquires base and re-enables touch. Null events change
 * nothing.
 */
package app.boost2;

import device.events.ScreenStateEvent;
import device.events.ScreenStateProviderBase;
import polling.Event;

class InputStateListener extends ScreenStateProviderBase
{
    final BoostManager boost;

    InputStateListener(BoostManager target)
    {
        boost = target;
    }

    @Override
    public void onEventOccurred(ScreenStateEvent event)
    {
        if (event == null) return;

        boost.suspended = !event.isScreenOn();
        boost.update();
    }

    @Override
    public void onEventOccurred(Event event)
    {
        onEventOccurred((ScreenStateEvent)event);
    }
}
