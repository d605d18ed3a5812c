package telephony.sim;

import polling.EventGenerator;
import app.thermal.ThermalManager;

import android.content.Context;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;

import java.util.List;

public class SubscriptionTracker extends EventGenerator {
    /**
     * Created with this tracker so the listener can reach its manager and publish events.
     */
    private SubscriptionManager.OnSubscriptionsChangedListener listener = new SubscriptionChangeListener(this);
    private SubscriptionManager subscriptionManager;

    public SubscriptionTracker() {
    }

    static SubscriptionManager getSubscriptionManager(SubscriptionTracker subscriptionTracker) {
        return subscriptionTracker.subscriptionManager;
    }

    static void updateSubscriptions(SubscriptionTracker subscriptionTracker, List list) {
        subscriptionTracker.logSubscriptions(list);
    }

    private void logSubscription(SubscriptionInfo subscriptionInfo) {
        int subscriptionId = subscriptionInfo.getSubscriptionId();
        int simSlotIndex = subscriptionInfo.getSimSlotIndex();
        // A missing carrier name is logged as "-", for example "SLOT[0]: -, sub id = 3".
        String str = subscriptionInfo.getCarrierName() != null ? subscriptionInfo.getCarrierName().toString() : "-";
        // Nothing is logged when ThermalManager has no instance.
        if (ThermalManager.getInstance() != null) {
            ThermalManager.getInstance();
            ThermalManager.logWithTag("SIM", "SLOT[" + simSlotIndex + "]: " + str + ", sub id = " + subscriptionId);
        }
    }

    private void logSubscriptions(List<SubscriptionInfo> list) {
        // A null list is ignored.
        if (list == null) {
            return;
        }
        SubscriptionTracker finalSubscriptionTracker = this;
        list.stream().forEach(finalSubscriptionTracker::logSubscription);
    }

    @Override
    public String resetForceLog() {
        return SubscriptionTracker.class.getName();
    }

    @Override
    public void start2(Context context) {
        this.subscriptionManager = (SubscriptionManager) context.getSystemService("telephony_subscription_service");
        this.subscriptionManager.addOnSubscriptionsChangedListener(this.listener);
    }
}
