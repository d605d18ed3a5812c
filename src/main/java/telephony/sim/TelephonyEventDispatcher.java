package telephony.sim;

import polling.Event;
import polling.SimpleEventListener;

public abstract class TelephonyEventDispatcher implements SimpleEventListener {
    public abstract void onCallStateEvent(CallStateEvent callStateEvent);

    /**
     * Optional handler that does nothing unless overridden.
     */
    public void onRadioPowerEvent(RadioPowerEvent radioPowerEvent) {
    }

    public abstract void onServiceStateEvent(ServiceStateEvent serviceStateEvent);

    public abstract void onSignalStrengthEvent(SignalStrengthEvent signalStrengthEvent);

    @Override
    public String getGeneratorIdentifier() {
        return PhoneStateTracker.class.getName();
    }

    @Override
    public void onEventOccurred(Event event) {
        // An event that is not a TelephonyEvent causes a ClassCastException.
        dispatch((TelephonyEvent) event);
    }

    /**
     * The checks run in order and at most one handler is called, so a TelephonyEvent of any other
     * type is ignored.
     */
    public void dispatch(TelephonyEvent telephonyEvent) {
        if (telephonyEvent instanceof CallStateEvent) {
            onCallStateEvent((CallStateEvent) telephonyEvent);
        } else if (telephonyEvent instanceof SignalStrengthEvent) {
            onSignalStrengthEvent((SignalStrengthEvent) telephonyEvent);
        } else if (telephonyEvent instanceof ServiceStateEvent) {
            onServiceStateEvent((ServiceStateEvent) telephonyEvent);
        } else if (telephonyEvent instanceof RadioPowerEvent) {
            onRadioPowerEvent((RadioPowerEvent) telephonyEvent);
        }
    }
}
