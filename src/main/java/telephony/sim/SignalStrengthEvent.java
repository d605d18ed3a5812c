package telephony.sim;

import android.telephony.SignalStrength;

import java.util.Set;

public class SignalStrengthEvent extends TelephonyEvent {
    private int dbm = -1;
    private SignalStrength signalStrength;

    public SignalStrengthEvent(int subscriptionId, Set subscriptionIds, SignalStrength signalStrength) {
        super(subscriptionId, subscriptionIds);
        this.signalStrength = signalStrength;
        // A null signal strength throws here.
        dbm = signalStrength.getDbm();
    }

    public int getDbm() {
        return dbm;
    }

    public int getLevel() {
        return signalStrength.getLevel();
    }
}
