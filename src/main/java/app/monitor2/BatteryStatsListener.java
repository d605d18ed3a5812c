/*
 * Sums each 10-second traffic batch's received and transmitted bytes into the owner's network
 * window, under the same lock as CpuStatsListener. The sum sets highNetwork, and that flag can
 * switch the owner's per-uid monitoring on. Monitoring is switched off only when both the CPU and
 * network flags are low.
 */
package app.monitor2;

import android.os.SystemClock;

import traffic.TrafficSampleListenerBase;
import traffic.TrafficTotals;

import com.sec.android.rensarix.common.base.IPollingEReceiver;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

class BatteryStatsListener extends TrafficSampleListenerBase {
    final BatteryStatsMonitor owner;

    BatteryStatsListener(BatteryStatsMonitor owner) {
        this.owner = owner;
    }

    @Override
    public void onBatch(ArrayList<TrafficTotals> totals) {
        synchronized (owner.getLock(owner)) {
            for (TrafficTotals total : totals) {
                // Rx and tx are added separately, so one total of 200000 rx and 120000 tx gives
                // 320000, which reaches the 307200-byte (300 KiB) threshold and sets highNetwork.
                owner.setWindowNetBytes(owner, owner.getWindowNetBytes(owner) + total.getTotalRxBytes());
                owner.setWindowNetBytes(owner, owner.getWindowNetBytes(owner) + total.getTotalTxBytes());
            }

            owner.setHighNetwork(owner, owner.getWindowNetBytes(owner) >= 300L * 1024L);

            // Only the transition into monitoring runs this branch. It resets snapshotCount to 0
            // so shouldThrottle returns true until two uid snapshots have arrived, and it stamps
            // lastSnapshot so the first intervalMs is measured from this moment.
            if (!owner.getMonitoring(owner).get() && owner.isHighNetwork(owner)) {
                owner.lastSnapshot = SystemClock.elapsedRealtime();
                owner.getPollingManager(owner).processEvent(owner.getUidListener(owner));
                owner.getPollingManager(owner).onPollingTick(owner.getNetworkListener(owner), IPollingEReceiver.IntervalType.INTERVAL_10_SEC);
                owner.getMonitoring(owner).set(true);
                owner.getSnapshotCount(owner).set(0);
            } else if (owner.getMonitoring(owner).get() && !owner.isHighCpu(owner) && !owner.isHighNetwork(owner)) {
                // Hands the same two listeners to the matching handle calls, then clears the
                // per-uid map so no usage from this period survives to the next start.
                owner.getPollingManager(owner).handleEvent(owner.getUidListener(owner));
                owner.getPollingManager(owner).handlePollingEvent(owner.getNetworkListener(owner), IPollingEReceiver.IntervalType.INTERVAL_10_SEC);
                owner.getMonitoring(owner).set(false);
                ConcurrentHashMap uidStatsMap = owner.uidStatsMap;
                if (uidStatsMap != null) {
                    uidStatsMap.clear();
                }
            }

            // The window is emptied after every batch, so the threshold applies to one batch and
            // never to an accumulated total.
            owner.setWindowNetBytes(owner, 0);
        }
    }
}
