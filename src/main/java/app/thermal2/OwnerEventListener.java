/*
 * Passes each screen state event's on/off state to the owning ThermalRestrictionManager through
 * its static setScreenOn.
 */
package app.thermal2;

import device.events.ScreenStateEvent;
import device.events.ScreenStateProviderBase;

class OwnerEventListener extends ScreenStateProviderBase
{
    final ThermalRestrictionManager owner;

    OwnerEventListener(ThermalRestrictionManager limitManager)
    {
        owner = limitManager;
    }

    @Override
    public void onEventOccurred(ScreenStateEvent event)
    {
        ThermalRestrictionManager.setScreenOn(owner, event.isScreenOn());
    }
}
