/*
 * Forwards screen-state events to the owning tracker: the generic Event overload casts to
 * ScreenStateEvent, which goes with the owner to the tracker's static handleLcdEvent.
 */
package device.usage;

import device.events.ScreenStateEvent;
import device.events.ScreenStateProviderBase;
import polling.Event;

class DeviceEventListener extends ScreenStateProviderBase
{
    final ScreenStatsTracker owner;

    DeviceEventListener(ScreenStatsTracker o)
    {
        owner = o;
    }

    @Override
    public void onEventOccurred(ScreenStateEvent e)
    {
        ScreenStatsTracker.handleLcdEvent(owner, e);
    }

    @Override
    public void onEventOccurred(Event e)
    {
        onEventOccurred((ScreenStateEvent)e);
    }
}
