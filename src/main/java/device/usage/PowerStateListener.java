/*
 * Relays state messages to the owning tracker: the generic Event overload casts to StateMessage,
 * and onStateChanged hands it, with the owner, to the static handleDspEvent.
 */
package device.usage;

import app.state.ComponentBase;
import app.state.StateMessage;
import polling.Event;

class PowerStateListener extends ComponentBase
{
    final ScreenStatsTracker owner;

    PowerStateListener(ScreenStatsTracker o)
    {
        owner = o;
    }

    public void onStateChanged(StateMessage message)
    {
        ScreenStatsTracker.handleDspEvent(owner, message);
    }

    @Override
    public void onEventOccurred(Event e)
    {
        onStateChanged((StateMessage)e);
    }
}
