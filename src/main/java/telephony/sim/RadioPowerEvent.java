package telephony.sim;

import java.util.Set;

public class RadioPowerEvent extends TelephonyEvent {
    private boolean powerOn;
    private int state;

    public RadioPowerEvent(int subscriptionId, Set subscriptionIds, int state, boolean powerOn) {
        super(subscriptionId, subscriptionIds);
        this.state = state;
        this.powerOn = powerOn;
    }

    public int getState() {
        return state;
    }

    /**
     * Reflects only the current state, unlike isPowerOn.
     */
    public boolean isRadioOn() {
        return state == 1;
    }

    public boolean isPowerOn() {
        return powerOn;
    }
}
