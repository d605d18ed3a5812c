/*
 * Converts each network stats update into a fresh list of AppUsage entries, one per kept stats
 * entry, and hands it to the owning provider as its latest event before signalling a state change.
 */
package app.battery;

import app.power.ProcessManager;

import android.net.NetworkStats;

import com.android.internal.app.IBatteryStatsCallback;

import java.util.ArrayList;

/**
 *  배터리 통계 서비스의 네트워크 통계 갱신을 받아 앱별 사용량 이벤트로 발행한다.
 */
class NetworkStatsCallback extends IBatteryStatsCallback.Stub {
    final BatteryStatsProvider owner;

    NetworkStatsCallback(BatteryStatsProvider r2) {
        owner = r2;
    }

    @Override
    public void notifyNetworkStatsUpdated(NetworkStats result) {
        ArrayList<AppUsage> items = new ArrayList<>();
        for (NetworkStats.Entry stats: result) {
            // 트래픽이 없거나 태그가 붙은 항목은 제외
            if ((stats.getRxPackets() == 0 && stats.getTxPackets() == 0)
                 || stats.getTag() != 0){
                continue;
            }
            String pkg = ProcessManager.resolvePackageName(owner.getContext(), stats.getUid());
            if (pkg == null) {
                // When no package name resolves, the uid itself becomes the label, e.g. uid 1000
                // gives "1000"; entries that share a uid are added separately, not merged.
                pkg = stats.getUid() + "";
            }
            items.add(new AppUsage(stats.getUid(), pkg, stats.getTxBytes() + stats.getRxBytes()));
        }
        owner.setLastEvent(new UsageListEvent(items));
        owner.hasStateChanged();
    }
}
