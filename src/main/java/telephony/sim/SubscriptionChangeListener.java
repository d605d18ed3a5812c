package telephony.sim;

import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

class SubscriptionChangeListener extends SubscriptionManager.OnSubscriptionsChangedListener {

    final SubscriptionTracker owner;

    SubscriptionChangeListener(SubscriptionTracker owner) {
        this.owner = owner;
    }

    @Override
    public void onSubscriptionsChanged() {
        List<SubscriptionInfo> activeSubscriptionInfoList = SubscriptionTracker.getSubscriptionManager(owner).getActiveSubscriptionInfoList();
        // A null list publishes nothing and leaves the last event unchanged.
        if (activeSubscriptionInfoList != null) {
            // The values are collected into sets, so duplicate IDs or slots collapse and their
            // order is not kept.
            Set subscriptionIds = activeSubscriptionInfoList.stream().map(SubscriptionInfo::getSubscriptionId).collect(Collectors.toSet());
            Set slotIndices = activeSubscriptionInfoList.stream().map(SubscriptionInfo::getSimSlotIndex).collect(Collectors.toSet());
            SubscriptionTracker.updateSubscriptions(owner, activeSubscriptionInfoList);
            owner.setLastEvent(new SubscriptionSnapshot(subscriptionIds, slotIndices));
            owner.hasStateChanged();
        }
    }
}
