/*
 * Decides which apps to throttle from CPU and network load. CpuStatsListener and
 * BatteryStatsListener run on 10-second polling and fill windowCpuTime and windowNetBytes under
 * lock. Either window reaching 300 KiB starts monitoring: UidStatsListener then fills uidStatsMap
 * with per-uid usage, and NetworkUpdateListener runs on 10-second polling. shouldThrottle reads
 * the map and snapshotCount, so its answer depends on how many snapshots have arrived since
 * monitoring began.
 */
package app.monitor2;

import android.content.Context;
import android.os.ServiceManager;
import android.os.SystemClock;

import app.battery.AppUsage;
import app.monitor3.MonitorManager;

import com.android.internal.app.IBatteryStats;
import com.sec.android.rensarix.common.base.IPollingEReceiver;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class BatteryStatsMonitor {
    final String tag = BatteryStatsMonitor.class.getSimpleName();
    private final boolean enabled = false;
    private MonitorManager pollingManager;
    private UidStatsListener uidListener = null;
    private NetworkUpdateListener networkListener;
    private IBatteryStats batteryStats;
    /**
     * Guards the two windows, the high flags and the monitoring start/stop sequence; both batch
     * listeners synchronize on it.
     */
    private final Object lock = new Object();
    private AtomicBoolean monitoring = new AtomicBoolean(false);
    private AtomicInteger snapshotCount = new AtomicInteger(0);
    /**
     * Holds the summed rx and tx byte counts of the current CpuStatsListener batch, and is reset
     * to 0 after each batch.
     */
    private long windowCpuTime = 0;
    private long windowNetBytes = 0;
    private boolean highCpu = false;
    private boolean highNetwork = false;
    /**
     * Maps uid to AppUsage. UidStatsListener replaces it on every snapshot, the stop branch clears
     * it, and it stays null until the first snapshot.
     */
    ConcurrentHashMap uidStatsMap;
    /**
     * Time of the last network-stats update, which NetworkUpdateListener uses to allow at most one
     * update per minute.
     */
    long lastNetUpdate;
    long lastSnapshot;
    /**
     * Milliseconds between the last two uid snapshots, or between monitoring start and the first
     * snapshot.
     */
    long intervalMs = 0;

    public BatteryStatsMonitor(Context context) {
        pollingManager = MonitorManager.getInstance(context);
        uidListener = new UidStatsListener(this);
        networkListener = new NetworkUpdateListener(this);
        lastNetUpdate = SystemClock.elapsedRealtime();
        lastSnapshot = SystemClock.elapsedRealtime();

        // The field is always null at this point, so the binder for the "batterystats" system
        // service is always looked up here.
        if (batteryStats == null) {
            batteryStats = IBatteryStats.Stub.asInterface(ServiceManager.getService("batterystats"));
        }

        BatteryStatsListener batteryStatsListener = new BatteryStatsListener(this);
        CpuStatsListener cpuStatsListener = new CpuStatsListener(this);
        pollingManager.onPollingTick(cpuStatsListener, IPollingEReceiver.IntervalType.INTERVAL_10_SEC);
        pollingManager.onPollingTick(batteryStatsListener, IPollingEReceiver.IntervalType.INTERVAL_10_SEC);
    }

    /**
     * These static accessors take the instance explicitly, so the listener classes in this package
     * can reach the private fields through them.
     */
    static AtomicBoolean getMonitoring(BatteryStatsMonitor owner) {
        return owner.monitoring;
    }

    static boolean isHighCpu(BatteryStatsMonitor owner) {
        return owner.highCpu;
    }

    static boolean isHighNetwork(BatteryStatsMonitor owner) {
        return owner.highNetwork;
    }

    static IBatteryStats getBatteryStats(BatteryStatsMonitor owner) {
        return owner.batteryStats;
    }

    static AtomicInteger getSnapshotCount(BatteryStatsMonitor owner) {
        return owner.snapshotCount;
    }

    static MonitorManager getPollingManager(BatteryStatsMonitor owner) {
        return owner.pollingManager;
    }

    static Object getLock(BatteryStatsMonitor owner) {
        return owner.lock;
    }

    static long getWindowCpuTime(BatteryStatsMonitor owner) {
        return owner.windowCpuTime;
    }

    static UidStatsListener getUidListener(BatteryStatsMonitor owner) {
        return owner.uidListener;
    }

    static NetworkUpdateListener getNetworkListener(BatteryStatsMonitor owner) {
        return owner.networkListener;
    }

    static long getWindowNetBytes(BatteryStatsMonitor owner) {
        return owner.windowNetBytes;
    }

    static void setHighCpu(BatteryStatsMonitor owner, boolean highCpu) {
        owner.highCpu = highCpu;
    }

    static void setHighNetwork(BatteryStatsMonitor owner, boolean highNetwork) {
        owner.highNetwork = highNetwork;
    }

    static void setWindowCpuTime(BatteryStatsMonitor owner, long cpuTime) {
        owner.windowCpuTime = cpuTime;
    }

    static void setWindowNetBytes(BatteryStatsMonitor owner, long netBytes) {
        owner.windowNetBytes = netBytes;
    }

    /**
     * Returns false unless monitoring is on and at least one snapshot map exists. Returns true for
     * every uid during the first two snapshots. After that it returns false for a uid with no
     * entry.
     */
    public boolean shouldThrottle(int uid) {
        if (uidStatsMap != null && monitoring.get()) {
            if (snapshotCount.get() < 2) {
                return true;
            }
            AppUsage usage = (AppUsage) uidStatsMap.get(uid);
            if (usage != null) {
                // intervalMs/1000 is integer division: 200000 bytes over intervalMs 10500 gives
                // 200000/10 = 20000, which is above the 17500 limit (70 × 250), so the uid is
                // throttled.
                int bps = (int) (usage.getBytes() / (intervalMs/1000));
                return bps > 70.0f * 250;
            }
        }
        return false;
    }
}
