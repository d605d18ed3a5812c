package telephony.sim;

import polling.EventGenerator;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ActiveDataSubscriptionTracker extends EventGenerator {
    private ActiveDataSubscriptionCallback callback = new ActiveDataSubscriptionCallback(this);
    private ExecutorService executor;
    private TelephonyManager telephonyManager;

    @Override
    public String resetForceLog() {
        return ActiveDataSubscriptionTracker.class.getName();
    }

    @Override
    public void start2(Context context) {
        // The manager and the single-thread executor are created only on the first start2, and
        // later calls reuse them.
        if (this.telephonyManager == null) {
            this.telephonyManager = (TelephonyManager) context.getSystemService("phone");
            this.executor = Executors.newSingleThreadExecutor();
        }
        this.telephonyManager.registerTelephonyCallback(this.executor, this.callback);
    }
}
