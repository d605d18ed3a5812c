/*
 * Tracks call activity for the owning SpeakerUsageTracker from telephony events; service state and
 * signal strength events are received but ignored.
 */
package com.sec.android.rensarix.power;

import telephony.sim.CallStateEvent;
import telephony.sim.ServiceStateEvent;
import telephony.sim.SignalStrengthEvent;
import telephony.sim.TelephonyEventDispatcher;

class ScreenEventListener extends TelephonyEventDispatcher {
    final SpeakerUsageTracker owner;

    ScreenEventListener(SpeakerUsageTracker paramSpeakerUsageTracker) {
        this.owner = paramSpeakerUsageTracker;
    }

    @Override
    public void onCallStateEvent(CallStateEvent paramCallStateEvent) {
        boolean bool = false;

        // Call state 2 marks a call active, and every other state clears the flag, so each event
        // overwrites the previous value.
        if (paramCallStateEvent.getState() == 2)
            bool = true;

        SpeakerUsageTracker.setCallActive(this.owner, bool);
    }

    @Override
    public void onServiceStateEvent(ServiceStateEvent paramServiceStateEvent) {
    }

    @Override
    public void onSignalStrengthEvent(SignalStrengthEvent paramSignalStrengthEvent) {
    }
}
