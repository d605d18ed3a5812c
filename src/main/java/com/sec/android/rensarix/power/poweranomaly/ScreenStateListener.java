package com.sec.android.rensarix.power.poweranomaly;

import polling.Event;
import device.events.ScreenStateEvent;
import device.events.ScreenStateProviderBase;

class ScreenStateListener extends ScreenStateProviderBase
{
    final CpuUsageMonitor controller;

    ScreenStateListener(CpuUsageMonitor controller)
    {
        this.controller = controller;
    }

    @Override
    public void onEventOccurred(ScreenStateEvent screenStateEvent)
    {
        // screenOff takes the inverse of isScreenOn(). screenOffCount grows each time that value is true
        // and is cleared by each uid batch.
        controller.screenOff = !screenStateEvent.isScreenOn();
        if (this.controller.screenOff) {
            this.controller.screenOffCount++;
        }
    }

    @Override
    public void onEventOccurred(Event screenStateEvent)
    {
        onEventOccurred((ScreenStateEvent)screenStateEvent);
    }
}
