package telephony.sim;

import java.util.Set;

public class ServiceStateEvent extends TelephonyEvent {
    private int dataNetworkType;
    private int nrFrequencyRange;
    private int nrState;

    public ServiceStateEvent(int subscriptionId, Set subscriptionIds, int nrState, int nrFrequencyRange, int dataNetworkType) {
        super(subscriptionId, subscriptionIds);
        this.nrState = nrState;
        this.nrFrequencyRange = nrFrequencyRange;
        this.dataNetworkType = dataNetworkType;
    }

    public int getNrState() {
        return nrState;
    }

    public boolean hasNrFrequencyRange() {
        return nrFrequencyRange != 0;
    }

    public boolean isNrConnected() {
        int i = nrState;
        // Only NR state 2 or 3 counts as connected.
        return i == 3 || i == 2;
    }

    public boolean isMmWave() {
        return nrFrequencyRange == 4;
    }

    public boolean isNrDataNetwork() {
        return dataNetworkType == 20;
    }

    public boolean isSub6() {
        // Example: range 1 is sub-6, range 4 is mmWave, and range 0 is neither.
        return hasNrFrequencyRange() && !isMmWave();
    }
}
