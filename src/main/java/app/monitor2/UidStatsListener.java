/*
 * Records a per-uid usage snapshot for BatteryStatsMonitor. Each event measures the time since the
 * previous snapshot into intervalMs, replaces uidStatsMap with this snapshot's entries, and
 * increments snapshotCount while monitoring is on.
 */
package app.monitor2;

import android.os.SystemClock;

import app.battery.AppUsage;
import app.battery.StatsProviderBase;
import app.battery.UsageListEvent;

import polling.Event;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

class UidStatsListener extends StatsProviderBase {
    final BatteryStatsMonitor owner;

    UidStatsListener(BatteryStatsMonitor owner) {
        this.owner = owner;
    }

    public void onUidSnapshot(UsageListEvent e) {
        long now = SystemClock.elapsedRealtime();
        long prev = owner.lastSnapshot;
        // If monitoring started at t=0 and this snapshot arrives at t=10200, intervalMs becomes
        // 10200, which shouldThrottle truncates to 10 seconds.
        owner.intervalMs = now - prev;
        owner.lastSnapshot = now;
        // A fresh map per snapshot drops uids missing from the latest list, so shouldThrottle
        // returns false for them.
        owner.uidStatsMap = new ConcurrentHashMap<>();

        for (AppUsage usage : (ArrayList<AppUsage>) e.getUsages()) {
            owner.uidStatsMap.put(usage.getUid(), usage);
        }

        if (owner.getMonitoring(owner).get()) {
            owner.getSnapshotCount(owner).getAndIncrement();
        }
    }

    @Override
    public void onEventOccurred(Event event) {
        onUidSnapshot((UsageListEvent) event);
    }
}
