package app.thermal2;

import device.events.ScreenStateEvent;
import device.events.ScreenStateProviderBase;

/**
 * Copies every screen state change into the owner's screen-on flag.
 */
class OwnerEventListener extends ScreenStateProviderBase
{
    final LimitManager owner;

    OwnerEventListener(LimitManager limitManager)
    {
        owner = limitManager;
    }

    @Override
    public void onEventOccurred(ScreenStateEvent event)
    {
        LimitManager.setScreenOn(owner, event.isScreenOn());
    }
}
