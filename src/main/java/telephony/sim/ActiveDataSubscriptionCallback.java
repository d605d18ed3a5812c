/*
 * Receives active data subscription changes and passes each new subscription ID to the owning
 * tracker as its latest event, then signals the tracker that its state changed.
 */
package telephony.sim;

import android.telephony.TelephonyCallback;

class ActiveDataSubscriptionCallback extends TelephonyCallback implements TelephonyCallback.ActiveDataSubscriptionIdListener {
    final ActiveDataSubscriptionTracker owner1;

    ActiveDataSubscriptionCallback(ActiveDataSubscriptionTracker owner) {
        owner1 = owner;
    }

    @Override
    public void onActiveDataSubscriptionIdChanged(int subscriptionId) {
        owner1.setLastEvent(new ActiveDataSubscriptionEvent(subscriptionId));
        owner1.hasStateChanged();
    }
}
