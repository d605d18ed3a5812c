/*
 * Maps telephony call-state events onto the controller's connected flag. On each change it drives
 * the "ChargingEvent" limiter: 1 when connected, 0 otherwise.
 */
package app.monitor2;

import telephony.sim.CallStateEvent;
import telephony.sim.ServiceStateEvent;
import telephony.sim.SignalStrengthEvent;
import telephony.sim.TelephonyEventDispatcher;

class ChargerStateListener extends TelephonyEventDispatcher {
    final ChargingController owner;

    ChargerStateListener(ChargingController owner) {
        this.owner = owner;
    }

    @Override
    public void onCallStateEvent(CallStateEvent callEvent) {
        // States 0 and 1 clear the flag and state 2 sets it. Any other value leaves the previous
        // value in place.
        switch (callEvent.getState()) {
            case 0:
            case 1:
                owner.connected = false;
                break;
            case 2:
                owner.connected = true;
                break;
        }

        // Applying only on a change keeps repeated events with the same state, such as two state-2
        // events in a row, from re-applying the level.
        if (owner.lastConnected != owner.connected) {
            owner.getChargingEventTracker(owner).applyLevel(owner.connected ? 1 : 0);
            owner.lastConnected = owner.connected;
        }
    }

    @Override
    public void onServiceStateEvent(ServiceStateEvent serviceEvent) {

    }

    @Override
    public void onSignalStrengthEvent(SignalStrengthEvent signalEvent) {

    }
}
