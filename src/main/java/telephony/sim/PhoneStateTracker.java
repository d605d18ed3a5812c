package telephony.sim;

import polling.EventGenerator;
import app.monitor3.MonitorManager;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.util.SparseArray;

import java.util.Set;

public class PhoneStateTracker extends EventGenerator {
    private SparseArray listeners2 = new SparseArray();
    /**
     * Last radio power state seen by a callback, used to detect transitions into state 1.
     */
    private int radioPowerState = 0;
    /**
     * Null until the first subscription snapshot arrives, and events copy it after that.
     */
    private Set subscriptionIds = null;
    private TelephonyManager telephonyManager;

    public PhoneStateTracker() {
    }

    static Set getSubscriptionIds(PhoneStateTracker phoneStateTracker) {
        return phoneStateTracker.subscriptionIds;
    }

    static int getRadioPowerState(PhoneStateTracker phoneStateTracker) {
        return phoneStateTracker.radioPowerState;
    }

    static TelephonyManager getTelephonyManager(PhoneStateTracker phoneStateTracker) {
        return phoneStateTracker.telephonyManager;
    }

    static void setSubscriptionIds(PhoneStateTracker phoneStateTracker, Set set) {
        phoneStateTracker.subscriptionIds = set;
    }

    static void setRadioPowerState(PhoneStateTracker phoneStateTracker, int i) {
        phoneStateTracker.radioPowerState = i;
    }

    @Override
    public String resetForceLog() {
        return PhoneStateTracker.class.getName();
    }

    @Override
    public void start2(Context context) {
        this.telephonyManager = (TelephonyManager) context.getSystemService("phone");
        addSubscription(SubscriptionManager.getDefaultSubscriptionId());
        MonitorManager.getInstance(context).processEvent(new PhoneStateSubscriptionHandler(this));
    }

    public void stopAllListeners() {
        for (int i = 0; i < this.listeners2.size(); i++) {
            stopListening(this.listeners2.keyAt(i));
        }
        // Cleared only after the loop, because stopListening reads each callback from listeners2.
        this.listeners2.clear();
    }

    /**
     * Listens for service state, call state, signal strengths and radio power state changes.
     * @param i
     */
    public void startListening(int i) {
        this.telephonyManager.createForSubscriptionId(i).listen((PhoneStateListener) this.listeners2.get(i), 8388897);
    }

    public void stopListening(int i) {
        // A mask of 0 stops all updates for this callback.
        this.telephonyManager.createForSubscriptionId(i).listen((PhoneStateListener) this.listeners2.get(i), 0);
    }

    public void addSubscription(int i) {
        // An ID of -1 is ignored and creates no listener.
        if (i != -1) {
            this.listeners2.append(i, new PhoneStateCallback(this));
            startListening(i);
        }
    }
}
