/*
 * Stores the dBm value of each signal-strength event in the owning OverheatMonitor's mode field,
 * overwriting the previous value. Call-state and service-state events are ignored.
 */
package com.sec.android.rensarix.thermal.bigdata;

import telephony.sim.CallStateEvent;
import telephony.sim.ServiceStateEvent;
import telephony.sim.SignalStrengthEvent;
import telephony.sim.TelephonyEventDispatcher;

class StatusListener extends TelephonyEventDispatcher {
    final OverheatMonitor owner;

    StatusListener(OverheatMonitor owner) {
        this.owner = owner;
    }

    @Override
    public void onCallStateEvent(CallStateEvent event) {}

    @Override
    public void onServiceStateEvent(ServiceStateEvent event) {}

    @Override
    public void onSignalStrengthEvent(SignalStrengthEvent event) {
        owner.mode = event.getDbm();
    }
}
