/*
 * Passes uid events from the observer base on to a CpuUsageMonitor: onEventOccurred casts each
 * event to UidEvent, and a state change reaches the monitor with its uid and process state.
 */
package com.sec.android.rensarix.power.poweranomaly;

import com.sec.android.rensarix.common.callback.UidObserver.UidObserverE$EventType;

import polling.Event;
import app.zalvilia.UidEvent;
import app.zalvilia.UidObserverBase;

class UidStateListener extends UidObserverBase
{
    final CpuUsageMonitor controller;

    UidStateListener(CpuUsageMonitor controller)
    {
        this.controller = controller;
    }

    public void handleUidStateChange(UidEvent uidEvent)
    {
        // Only STATE_CHANGED events reach the monitor. Other event types are ignored.
        if (uidEvent.getEventType() == UidObserverE$EventType.STATE_CHANGED) {
            controller.onUidStateChanged(uidEvent.getUid(), uidEvent.getProcState());
        }
    }
    @Override
    public void onEventOccurred(Event uidEvent)
    {
        // The cast throws ClassCastException if any event that is not a UidEvent is delivered
        // here.
        handleUidStateChange((UidEvent) uidEvent);
    }
}
