/*
 * Screen-state listener that copies each event's on/off state into the ThermalComponentTracker. It
 * then asks the tracker to refresh its display handling.
 */
package app.thermal2;

import device.events.ScreenStateEvent;
import device.events.ScreenStateProviderBase;
import polling.Event;

class StatusListener extends ScreenStateProviderBase
{
    final ThermalComponentTracker tracker;
    
    StatusListener(final ThermalComponentTracker tracker) {
        super();
        this.tracker = tracker;
    }
    
    @Override
    public void onEventOccurred(final ScreenStateEvent screenStateEvent) {
        // The state is stored before the refresh is requested.
        ThermalComponentTracker.setDisplayOn(this.tracker, screenStateEvent.isScreenOn());
        ThermalComponentTracker.refreshDisplay(this.tracker);
    }
    
    @Override
    public void onEventOccurred(final Event event) {
        // The generic callback casts to ScreenStateEvent, so other event types throw
        // ClassCastException.
        this.onEventOccurred((ScreenStateEvent)event);
    }
}
