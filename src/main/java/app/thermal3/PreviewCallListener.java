package app.thermal3;

import android.telephony.TelephonyManager;
import app.power.ServiceHolder;
import telephony.sim.CallStateEvent;
import telephony.sim.ServiceStateEvent;
import telephony.sim.SignalStrengthEvent;
import telephony.sim.TelephonyEventDispatcher;

/**
 * Proxy for preview call events.
 */

class PreviewCallListener extends TelephonyEventDispatcher {

    /**
     * The owning {@code VideoCallMonitor} instance.
     */
    final VideoCallMonitor owner;

    /**
     * Creates a default instance.
     * @param owner the {@code VideoCallMonitor} instance
     */
    PreviewCallListener(VideoCallMonitor owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onCallStateEvent(CallStateEvent event) {
        // Only OFFHOOK counts as an active call.
        owner.callActive = (event.getState() == TelephonyManager.CALL_STATE_OFFHOOK);
        // PreviewStateListener computes the same status, so it follows whichever of preview or
        // call changed last; true needs both.
        ServiceHolder.forwardStatus("PreviewAndCall", owner.cameraOpen && owner.callActive);
    }

    @Override
    public void onServiceStateEvent(ServiceStateEvent event) {}

    @Override
    public void onSignalStrengthEvent(SignalStrengthEvent event) {}

}
