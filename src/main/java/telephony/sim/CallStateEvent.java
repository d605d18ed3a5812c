package telephony.sim;

import java.util.Set;

/**
 * Carries the state passed to PhoneStateCallback.onCallStateChanged.
 */
public class CallStateEvent extends TelephonyEvent {
    private String number;
    private int state;

    public CallStateEvent(int subscriptionId, Set subscriptionIds, int state, String number) {
        super(subscriptionId, subscriptionIds);
        this.state = state;
        this.number = number;
    }

    public int getState() {
        return state;
    }
}
