package telephony.sim;

import polling.Event;

class AllowedNetworkTypesSnapshotHandler extends SubscriptionGenerator {

    final AllowedNetworkTypesTracker owner;

    AllowedNetworkTypesSnapshotHandler(AllowedNetworkTypesTracker owner) {
        this.owner = owner;
    }

    public void onSubscriptionSnapshot(SubscriptionSnapshot subscriptionSnapshot) {
        AllowedNetworkTypesTracker.updateSnapshot(owner, subscriptionSnapshot);
    }

    @Override
    public void onEventOccurred(Event event) {
        // Any event that is not a SubscriptionSnapshot causes a ClassCastException here.
        onSubscriptionSnapshot((SubscriptionSnapshot) event);
    }
}
