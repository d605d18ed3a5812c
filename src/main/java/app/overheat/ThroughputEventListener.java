/*
 * On each thermal snapshot, polls three throughput settings (Wi-Fi, P2P and hotspot). When a value
 * changes, it charges the elapsed time to the previous throughput bucket and counts a visit to the
 * new bucket in the static tables of ThroughputStats. Each channel keeps its own last value, last
 * time and current bucket, and sets dirty so the next flush reports. The three blocks differ only
 * in setting name, table row and bucket limits.
 */
package app.overheat;

import android.os.SystemClock;

import polling.Event;

import rensarix.thermal.monitor.ThermalSnapshotListener;
import rensarix.thermal.monitor.ThermalTemperatureSnapshot;

class ThroughputEventListener extends ThermalSnapshotListener {

    ThroughputStats stats;

    ThroughputEventListener(ThroughputStats stats) {
        this.stats = stats;
    }

    @Override
    public void onEventOccurred(ThermalTemperatureSnapshot snapshot) {
        // With no settings engine, every snapshot is ignored.
        if(stats.settings != null) {
            long now;
            int bucket;
            String value = stats.settings.getSettingValue("WifiTput");
            // An unchanged value is skipped, so time is charged only when the value changes.
            if(value != null && !value.equals(stats.lastWifiTput)) {
                String[] parts = value.split(":");
                // Only values that split into exactly two parts on ':' are used, and the second
                // part must parse as an int, otherwise Integer.parseInt throws
                // NumberFormatException. A value of any other shape is neither used nor stored, so
                // it is checked again on the next snapshot.
                if (parts.length == 2) {
                    int tput = Integer.parseInt(parts[1].trim());
                    now = SystemClock.elapsedRealtime();
                    // The first accepted value only records a start time and the value: with
                    // lastWifiTime still -1, no time is charged and no bucket is counted.
                    if (stats.lastWifiTime != -1) {
                        int[] times = ThroughputStats.timeSeconds[0];
                        // Elapsed seconds go to the bucket in force until now, not to the new one;
                        // 45000 ms since the last change adds 45 to that bucket.
                        times[stats.wifiBucket] += (int) ((now - stats.lastWifiTime) / 1000L);
                        // Lower throughput gives a higher bucket: 8 maps to 3, 25 to 2, 40 to 1
                        // and 80 to 0, and -1 also maps to 0.
                        bucket = tput != -1
                                ? (tput <= 10 ? 3 : (tput <= 30 ? 2 : (tput <= 50 ? 1 : 0)))
                                : 0;
                        ++ThroughputStats.bucketCounts[0][bucket];
                        stats.wifiBucket = bucket;
                        stats.dirty = true;
                    }

                    // Time and value are updated on every accepted change, including the first.
                    stats.lastWifiTime = now;
                    stats.lastWifiTput = value;
                }
            }

            value = stats.settings.getSettingValue("WifiP2pTput");
            if(value != null && !value.equals(stats.lastP2pTput)) {
                String[] parts = value.split(":");
                if (parts.length == 2) {
                    int tput = Integer.parseInt(parts[1].trim());
                    now = SystemClock.elapsedRealtime();
                    if (stats.lastP2pTime != -1) {
                        int[] times = ThroughputStats.timeSeconds[1];
                        times[stats.p2pBucket] += (int) ((now - stats.lastP2pTime) / 1000L);
                        // P2P uses the limits 50, 200 and 300, so 150 gives bucket 2 and 250 gives
                        // bucket 1.
                        bucket = tput != -1
                                ? (tput <= 50 ? 3 : (tput <= 200 ? 2 : (tput <= 300 ? 1 : 0)))
                                : 0;
                        ++ThroughputStats.bucketCounts[1][bucket];
                        stats.p2pBucket = bucket;
                        stats.dirty = true;
                    }

                    stats.lastP2pTime = now;
                    stats.lastP2pTput = value;
                }
            }

            value = stats.settings.getSettingValue("HotspotTput");
            if(value != null && !value.equals(stats.lastHotspotTput)) {
                String[] parts = value.split(":");
                if (parts.length == 2) {
                    int tput = Integer.parseInt(parts[1].trim());
                    now = SystemClock.elapsedRealtime();
                    if (stats.lastHotspotTime != -1) {
                        int[] times = ThroughputStats.timeSeconds[2];
                        times[stats.hotspotBucket] += (int) ((now - stats.lastHotspotTime) / 1000L);
                        // Hotspot uses the same limits as P2P and writes row 2 of the tables.
                        bucket = tput != -1
                                ? (tput <= 50 ? 3 : (tput <= 200 ? 2 : (tput <= 300 ? 1 : 0)))
                                : 0;
                        ++ThroughputStats.bucketCounts[2][bucket];
                        stats.hotspotBucket = bucket;
                        stats.dirty = true;
                    }

                    stats.lastHotspotTime = now;
                    stats.lastHotspotTput = value;
                }
            }
        }
    }

    @Override
    public void onEventOccurred(Event event) {
        onEventOccurred((ThermalTemperatureSnapshot) event);
    }
}
