package telephony.sim;

import polling.Event;

import java.util.Set;

public abstract class TelephonyEvent implements Event {
    protected Set subscriptionIds;
    protected int subscriptionId;

    protected TelephonyEvent(int subscriptionId, Set subscriptionIds) {
        this.subscriptionId = subscriptionId;
        // A null set stays null, and otherwise an immutable copy is kept.
        if (subscriptionIds != null) {
            this.subscriptionIds = Set.copyOf(subscriptionIds);
        }
    }

    public Set getSubscriptionIds() {
        return subscriptionIds;
    }

    public int getSubscriptionId() {
        return subscriptionId;
    }
}
