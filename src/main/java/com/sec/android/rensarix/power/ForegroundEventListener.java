/*
 * Applies screen on/off events to the monitor; displayOn is set first because refreshTimers reads
 * it to decide whether to pause all timers or restart them for the uids in uidLevels.
 */
package com.sec.android.rensarix.power;

import device.events.ScreenStateEvent;
import device.events.ScreenStateProviderBase;

class ForegroundEventListener extends ScreenStateProviderBase {
    final ForegroundAppPowerMonitor owner;

    ForegroundEventListener(ForegroundAppPowerMonitor foregroundapppowermonitor) {
        owner = foregroundapppowermonitor;
    }

    @Override
    public void onEventOccurred(ScreenStateEvent event) {
        ForegroundAppPowerMonitor.setDisplayOn(owner, event.isScreenOn());
        owner.refreshTimers();
    }

    @Override
    public void onEventOccurred(polling.Event event) {
        onEventOccurred((ScreenStateEvent) event);
    }
}
