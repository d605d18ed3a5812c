package app.thermal3;

import android.telephony.TelephonyManager;
import telephony.sim.CallStateEvent;
import telephony.sim.ServiceStateEvent;
import telephony.sim.SignalStrengthEvent;
import telephony.sim.TelephonyEventDispatcher;

/**
 * Proxy for call state events.
 */

class SubscriptionListener extends TelephonyEventDispatcher {

    /**
     * The owning {@code ScreenStateMonitor} instance.
     */
    final ScreenStateMonitor owner;

    /**
     * Creates a default instance.
     * @param owner the {@code ScreenStateMonitor} instance
     */
    SubscriptionListener(ScreenStateMonitor owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onCallStateEvent(CallStateEvent event) {
        // Only OFFHOOK counts as in call; RINGING and IDLE both give false.
        owner.inCall = (event.getState() == TelephonyManager.CALL_STATE_OFFHOOK);
        // Screen state is recomputed on every call event, even when inCall is unchanged.
        owner.updateScreenState();
    }

    /**
     * Service state and signal strength events are not used here.
     */
    @Override
    public void onServiceStateEvent(ServiceStateEvent event) {}

    @Override
    public void onSignalStrengthEvent(SignalStrengthEvent event) {}

}
