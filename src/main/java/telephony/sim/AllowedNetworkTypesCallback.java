package telephony.sim;

import android.telephony.TelephonyCallback;

class AllowedNetworkTypesCallback extends TelephonyCallback implements TelephonyCallback.AllowedNetworkTypesListener {

    final AllowedNetworkTypesTracker owner;
    int subscriptionId;

    AllowedNetworkTypesCallback(AllowedNetworkTypesTracker owner, int subscriptionId) {
        this.owner = owner;
        this.subscriptionId = subscriptionId;
    }

    @Override
    public void onAllowedNetworkTypesChanged(int reason, long allowedNetworkTypes) {
        // Overwrites this subscription's entry, then wraps the same map in the event, so the event
        // covers every tracked subscription.
        AllowedNetworkTypesTracker.getAllowedNetworkTypes(owner).put(subscriptionId, allowedNetworkTypes);
        owner.setLastEvent(new AllowedNetworkTypesEvent(AllowedNetworkTypesTracker.getAllowedNetworkTypes(owner)));
        owner.hasStateChanged();
    }
}
