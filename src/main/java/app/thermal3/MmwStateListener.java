package app.thermal3;

import telephony.sim.CallStateEvent;
import telephony.sim.ServiceStateEvent;
import telephony.sim.SignalStrengthEvent;
import telephony.sim.TelephonyEventDispatcher;

import app.power.ServiceHolder;
import app.thermal.ThermalManager;
import app.thermal2.ThermalStatus2;

/**
 * Updates MmwMonitor from service-state events: it tracks whether the radio is on mmWave, logs
 * band changes, and forwards NRmmW while mmWave and thermal throttling are both true; call-state
 * and signal events are ignored.
 */
class MmwStateListener extends TelephonyEventDispatcher {
    final MmwMonitor owner;

    MmwStateListener(MmwMonitor monitor) {
        owner = monitor;
    }

    @Override
    public void onCallStateEvent(CallStateEvent evt) {
    }

    @Override
    public void onServiceStateEvent(ServiceStateEvent evt) {
        // A report that is neither mmWave nor sub-6 leaves the previous value unchanged.
        if (evt.isMmWave()) {
            MmwMonitor.setMmw(owner, true);
        } else if (evt.isSub6()) {
            MmwMonitor.setMmw(owner, false);
        }

        // The log entry is written only when the band differs from the last logged value.
        if (MmwMonitor.getLastMmw(owner) != MmwMonitor.isMmw(owner)) {
            ThermalManager.logWithTag("MMW", "isMMW = " + MmwMonitor.isMmw(owner));
            MmwMonitor.setLastMmw(owner, MmwMonitor.isMmw(owner));
        }

        boolean isNr = ThermalStatus2.isThrottled() && MmwMonitor.isMmw(owner);
        // The status is forwarded only when it changes, so repeated identical events send nothing.
        if (MmwMonitor.getNrMmw(owner) != isNr) {
            ServiceHolder.forwardStatus("NRmmW", isNr);
            MmwMonitor.setNrMmw(owner, isNr);
        }
    }

    @Override
    public void onSignalStrengthEvent(SignalStrengthEvent evt) {
    }
}
