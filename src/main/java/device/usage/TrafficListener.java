/*
 * Adds the receive and transmit totals of every sample in a batch to the tracker's cumulative
 * wifiBytes. While the tracker is running, it records that running total once per batch.
 */
package device.usage;

import java.util.ArrayList;

import traffic.TrafficSampleListenerBase;
import traffic.TrafficTotals;

class TrafficListener extends TrafficSampleListenerBase {
    final UsageTracker tracker;

    TrafficListener(UsageTracker ut) {
        tracker = ut;
    }

    @Override
    public void onBatch(ArrayList batch) {
        for(TrafficTotals sample: (ArrayList<TrafficTotals>) batch) {
            tracker.wifiBytes += sample.getTotalRxBytes();
            tracker.wifiBytes += sample.getTotalTxBytes();
        }

        if(tracker.running && tracker.wifiTxRateRecords != null) {
            TimestampSample sample = new TimestampSample(tracker.wifiBytes);
            tracker.wifiTxRateRecords.add(sample);
        }

        // Rates come from the last sample only, which requires a non-empty batch; a rate of 2048
        // gives 2.0.
        TrafficTotals lastData = (TrafficTotals) batch.get(batch.size() - 1);
        tracker.wifiRxMbps = lastData.getTotalRxRate()/1024.0;
        tracker.wifiTxMbps = lastData.getTotalTxRate()/1024.0;
    }
}
