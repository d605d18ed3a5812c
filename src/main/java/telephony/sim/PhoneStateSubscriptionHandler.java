package telephony.sim;

import polling.Event;

import java.util.function.Consumer;

class PhoneStateSubscriptionHandler extends SubscriptionGenerator {
    final PhoneStateTracker owner;

    PhoneStateSubscriptionHandler(PhoneStateTracker owner) {
        this.owner = owner;
    }

    public void applySubscriptionSnapshot(SubscriptionSnapshot subscriptionSnapshot) {
        PhoneStateTracker.setSubscriptionIds(owner, subscriptionSnapshot.getSubscriptionIds());
        // Every existing listener is stopped and dropped, including the default subscription added
        // in start2, and one listener is then started for each ID in the snapshot.
        owner.stopAllListeners();
        PhoneStateTracker phoneStateTracker = owner;
        subscriptionSnapshot.getSubscriptionIds().forEach((Consumer<Integer>) num -> phoneStateTracker.addSubscription(num));
    }

    @Override
    public void onEventOccurred(Event event) {
        applySubscriptionSnapshot((SubscriptionSnapshot) event);
    }
}
