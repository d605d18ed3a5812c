/*
 * Feeds signal-strength updates to an NrHeatTracker: each dBm value overwrites its rssiSample,
 * which sampleTemps folds into the RSSI running average. Call-state and service-state events are
 * ignored.
 */
package com.sec.android.rensarix.thermal.bigdata;

import telephony.sim.CallStateEvent;
import telephony.sim.ServiceStateEvent;
import telephony.sim.SignalStrengthEvent;
import telephony.sim.TelephonyEventDispatcher;

class NrRssiListener extends TelephonyEventDispatcher {
    final NrHeatTracker owner;

    NrRssiListener(NrHeatTracker owner) {
        this.owner = owner;
    }

    @Override
    public void onCallStateEvent(CallStateEvent event) {}

    @Override
    public void onServiceStateEvent(ServiceStateEvent event) {}

    /**
     * Saves dBm updates for reporting
     */
    @Override
    public void onSignalStrengthEvent(SignalStrengthEvent event) {
        owner.rssiSample = event.getDbm();
    }
}
