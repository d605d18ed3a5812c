/*
 * Connects to the battery stats system service and registers a NetworkStatsCallback, which turns
 * each network stats update into a UsageListEvent and publishes it through this generator. The
 * callback is built once with this provider and reads its Context to resolve package names.
 */
package app.battery;

import app.power.RensarixLog;

import android.content.Context;
import android.os.RemoteException;
import android.os.ServiceManager;

import com.android.internal.app.IBatteryStats;

import polling.EventGenerator;
import platform.FrameworkExtras;

/**
 * Event provider that registers a callback at the battery stats service and provides
 * per-app network usage in {@link UsageListEvent}.
 */
public class BatteryStatsProvider extends EventGenerator {
    static final String TAG = "f";
    private Context context;
    private IBatteryStats batteryStats;
    private NetworkStatsCallback callback = new NetworkStatsCallback(this);

    public BatteryStatsProvider(Context context) {
        this.context = context;
    }

    @Override
    public void start2(Context context) {
        // The service handle is looked up only on the first start2 call and reused afterwards,
        // while the callback registration runs on every call.
        if (batteryStats == null) {
            batteryStats = IBatteryStats.Stub.asInterface(ServiceManager.getService("batterystats"));
        }
        try {
            FrameworkExtras.registerBatteryStatsCallback(batteryStats, callback);
            RensarixLog.logInfoTagged(TAG, "register: batterystatsCallback");
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    Context getContext(){
        return context;
    }

    @Override
    public String resetForceLog() {
        // Returns the same class name that StatsProviderBase gives as its generator identifier.
        return BatteryStatsProvider.class.getName();
    }
}
