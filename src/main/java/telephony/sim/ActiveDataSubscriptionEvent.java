package telephony.sim;

import polling.Event;

/**
 * Carries the subscription id reported by ActiveDataSubscriptionCallback.
 */
public class ActiveDataSubscriptionEvent implements Event {
    private int subscriptionId;

    public ActiveDataSubscriptionEvent(int subscriptionid) {
        subscriptionId = subscriptionid;
    }
}
