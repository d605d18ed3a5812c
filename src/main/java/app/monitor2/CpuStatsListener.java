/*
 * Sums each 10-second usage batch's rx and tx byte counts into the owner's windowCpuTime, under
 * the lock it shares with BatteryStatsListener. The sum sets highCpu, which can start per-uid
 * monitoring. Monitoring is stopped only when both the CPU and network flags are low.
 */
package app.monitor2;

import android.os.SystemClock;

import app.traffic.TrafficEventBase;
import app.traffic.UsageItem;

import com.sec.android.rensarix.common.base.IPollingEReceiver;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

class CpuStatsListener extends TrafficEventBase {
    final BatteryStatsMonitor owner;

    CpuStatsListener(BatteryStatsMonitor owner) {
        this.owner = owner;
    }

    @Override
    public void onBatch(ArrayList<UsageItem> usages) {
        synchronized (owner.getLock(owner)) {
            for (UsageItem usage : usages) {
               // Although the window is called CPU time, it accumulates the byte counts of the
               // usage items. Rx 150000 plus tx 160000 gives 310000, which is at least 307200 and
               // so sets highCpu.
               owner.setWindowCpuTime(owner, owner.getWindowCpuTime(owner) + usage.getRxBytes());
               owner.setWindowCpuTime(owner, owner.getWindowCpuTime(owner) + usage.getTxBytes());
            }

            owner.setHighCpu(owner, owner.getWindowCpuTime(owner) >= 300L * 1024L);

            // This runs only when monitoring was off. It stamps lastSnapshot, passes the uid and
            // network listeners to the manager, sets monitoring and zeroes snapshotCount, so
            // shouldThrottle returns true until two snapshots arrive.
            if (!owner.getMonitoring(owner).get() && owner.isHighCpu(owner)) {
                owner.lastSnapshot = SystemClock.elapsedRealtime();
                owner.getPollingManager(owner).processEvent(owner.getUidListener(owner));
                owner.getPollingManager(owner).onPollingTick(owner.getNetworkListener(owner), IPollingEReceiver.IntervalType.INTERVAL_10_SEC);
                owner.getMonitoring(owner).set(true);
                owner.getSnapshotCount(owner).set(0);
            } else if (owner.getMonitoring(owner).get() && !owner.isHighCpu(owner) && !owner.isHighNetwork(owner)) {
                owner.getPollingManager(owner).handleEvent(owner.getUidListener(owner));
                owner.getPollingManager(owner).handlePollingEvent(owner.getNetworkListener(owner), IPollingEReceiver.IntervalType.INTERVAL_10_SEC);
                owner.getMonitoring(owner).set(false);

                ConcurrentHashMap uidStatsMap = owner.uidStatsMap;
                if (uidStatsMap != null) {
                    uidStatsMap.clear();
                }
            }

            // Reset after every batch, so each batch is judged on its own.
            owner.setWindowCpuTime(owner, 0);
        }
    }
}
