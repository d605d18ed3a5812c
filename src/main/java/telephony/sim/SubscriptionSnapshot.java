package telephony.sim;

import polling.Event;

import java.util.Set;

/**
 * Both sets are kept as passed, not copied, and the getters return those same instances.
 */
public class SubscriptionSnapshot implements Event {

    private Set subscriptionIds;
    private Set slotIndices;

    public SubscriptionSnapshot(Set subscriptionIds, Set slotIndices) {
        this.subscriptionIds = subscriptionIds;
        this.slotIndices = slotIndices;
    }

    public Set getSlotIndices() {
        return slotIndices;
    }

    public Set getSubscriptionIds() {
        return subscriptionIds;
    }
}
