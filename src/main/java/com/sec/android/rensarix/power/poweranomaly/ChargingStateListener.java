/*
 * Listens to telephony events for a CxShutdownStats controller and acts only on call-state
 * changes; service-state and signal-strength events are ignored.
 */
package com.sec.android.rensarix.power.poweranomaly;

import telephony.sim.CallStateEvent;
import telephony.sim.ServiceStateEvent;
import telephony.sim.SignalStrengthEvent;
import telephony.sim.TelephonyEventDispatcher;

class ChargingStateListener extends TelephonyEventDispatcher
{
    final CxShutdownStats controller;

    ChargingStateListener(CxShutdownStats controller)
    {
        this.controller = controller;
    }

    @Override
    public void onCallStateEvent(CallStateEvent event)
    {
        // The charging flag becomes true exactly when the state is 2, and only then is call-active
        // set; call-active is never cleared here.
        CxShutdownStats.setCharging(controller, event.getState() == 2 ? true:false);
        if (CxShutdownStats.isCharging(controller)) {
            CxShutdownStats.setCallActive(controller, true);
        }
    }

    @Override
    public void onServiceStateEvent(ServiceStateEvent serviceStateEvent)
    {

    }

    @Override
    public void onSignalStrengthEvent(SignalStrengthEvent signalStrengthEvent)
    {

    }

}
