package telephony.sim;

import polling.EventGenerator;
import app.monitor3.MonitorManager;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.AbstractMap;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AllowedNetworkTypesTracker extends EventGenerator {
    /**
     * Maps each subscription ID to its registered AllowedNetworkTypesCallback, and its keys decide
     * which subscriptions count as already tracked.
     */
    private ConcurrentHashMap callbacks = new ConcurrentHashMap();
    /**
     * Maps each subscription ID to its allowed network type bitmask, and is shared with the
     * callbacks and the events.
     */
    private ConcurrentHashMap allowedNetworkTypes = new ConcurrentHashMap();
    private ExecutorService executor;
    private TelephonyManager telephonyManager;

    public AllowedNetworkTypesTracker() {
    }

    /**
     * Package-level access so that callbacks can write into the map.
     */
    static ConcurrentHashMap getAllowedNetworkTypes(AllowedNetworkTypesTracker allowedNetworkTypesTracker) {
        return allowedNetworkTypesTracker.allowedNetworkTypes;
    }

    static void updateSnapshot(AllowedNetworkTypesTracker allowedNetworkTypesTracker, SubscriptionSnapshot subscriptionSnapshot) {
        allowedNetworkTypesTracker.applySnapshot(subscriptionSnapshot);
    }

    private boolean isNewSubscription(Integer num) {
        return !this.callbacks.containsKey(num);
    }

    private static boolean isRemoved(Set set, Integer num) {
        return !set.contains(num);
    }

    /**
     * Registers callbacks for new subscriptions and unregisters those no longer present.
     * @param subscriptionSnapshot
     */
    private void applySnapshot(SubscriptionSnapshot subscriptionSnapshot) {
        Set<Integer> subscriptionIds = subscriptionSnapshot.getSubscriptionIds();
        // Example: with tracked IDs {1, 2} and a snapshot of {2, 3}, ID 3 is added and ID 1 is
        // removed, leaving {2, 3}.
        subscriptionIds.stream().filter(this::isNewSubscription).forEach(num -> addSubscription(num.intValue()));
        ((AbstractMap) this.callbacks).keySet().stream().filter(num2 -> isRemoved(subscriptionIds, (Integer) num2)).forEach(num3 -> removeSubscription((Integer) num3));
        // An event is published even when nothing was added or removed.
        setLastEvent(new AllowedNetworkTypesEvent(allowedNetworkTypes));
        hasStateChanged();
    }

    private void addSubscription(int i) {
        TelephonyManager subscriptionTelephonyManager = this.telephonyManager.createForSubscriptionId(i);
        AllowedNetworkTypesCallback allowedNetworkTypesCallback = new AllowedNetworkTypesCallback(this, i);
        // The current value is stored before registering, so the entry exists before the callback
        // is registered and before the next published event.
        this.allowedNetworkTypes.put(i, subscriptionTelephonyManager.getAllowedNetworkTypesForReason(0));
        subscriptionTelephonyManager.registerTelephonyCallback(this.executor, allowedNetworkTypesCallback);
        this.callbacks.put(i, allowedNetworkTypesCallback);
    }

    private void removeSubscription(int i) {
        TelephonyManager subscriptionTelephonyManager = this.telephonyManager.createForSubscriptionId(i);
        AllowedNetworkTypesCallback callback = (AllowedNetworkTypesCallback) this.callbacks.remove(Integer.valueOf(i));
        this.allowedNetworkTypes.remove(Integer.valueOf(i));
        // Unregisters only when a callback was tracked, while an unknown ID still clears its type
        // entry.
        if (callback != null) {
            subscriptionTelephonyManager.unregisterTelephonyCallback(callback);
        }
    }

    @Override
    public String resetForceLog() {
        return AllowedNetworkTypesTracker.class.getName();
    }

    @Override
    public void start2(Context context) {
        if (this.telephonyManager == null) {
            this.telephonyManager = (TelephonyManager) context.getSystemService("phone");
            this.executor = Executors.newSingleThreadExecutor();
        }
        SubscriptionSnapshot subscriptionSnapshot = (SubscriptionSnapshot) MonitorManager.getInstance(context).processEvent(new AllowedNetworkTypesSnapshotHandler(this));
        // A null result leaves the tracked set unchanged until a snapshot event arrives.
        if (subscriptionSnapshot != null) {
            applySnapshot(subscriptionSnapshot);
        }
    }
}
