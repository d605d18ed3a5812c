/*
 * Forwards call-state changes to reportCallStart on its CallStartMonitor. It keeps the last state
 * in the owner's lastCallState so that repeated events with the same state are dropped.
 * Service-state and signal-strength events are ignored.
 */
package app.thermal3;

import telephony.sim.CallStateEvent;
import telephony.sim.ServiceStateEvent;
import telephony.sim.SignalStrengthEvent;
import telephony.sim.TelephonyEventDispatcher;

class LevelChangeListener extends TelephonyEventDispatcher {

    final CallStartMonitor owner;

    LevelChangeListener(CallStartMonitor owner) {
        this.owner = owner;
    }

    @Override
    public void onCallStateEvent(CallStateEvent callState) {
        int state = callState.getState();

        // Example: after a last state of 0, the sequence 2, 2, 0 reports 2 and then 0; the second
        // 2 is suppressed.
        if (owner.lastCallState != state) {
            // report only when the call state changes
            owner.lastCallState = state;

            owner.reportCallStart(state);
        }
    }

    @Override
    public void onServiceStateEvent(ServiceStateEvent serviceState) {
        // empty
    }

    @Override
    public void onSignalStrengthEvent(SignalStrengthEvent signal) {
        // empty
    }

}
