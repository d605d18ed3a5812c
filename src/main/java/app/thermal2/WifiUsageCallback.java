/*
 * Turns each batch of traffic totals into a thermal level for the Wi-Fi component and stores it in
 * the tracker's component level array. It keeps a running byte total of the last six batches in
 * the tracker. It also raises the level for the batch's peak rate divided by 1024.
 */
package app.thermal2;

import app.power.RensarixLog;
import com.sec.android.rensarix.thermal.siop.ComponentInfo;
import java.util.ArrayList;
import traffic.TrafficSampleListenerBase;
import traffic.TrafficTotals;

class WifiUsageCallback extends TrafficSampleListenerBase {
   final ThermalComponentTracker tracker;

   WifiUsageCallback(ThermalComponentTracker tracker) {
      super();
      this.tracker = tracker;
   }

   @Override
   public void onBatch(ArrayList list) {
      long totalBytes = 0L;
      int level = 0;
      double maxThroughput = 0.0;
      for(Object item: list) {
         totalBytes = totalBytes + ((TrafficTotals)item).getTotalRxBytes() + ((TrafficTotals)item).getTotalTxBytes();
         maxThroughput = Math.max(Math.max(maxThroughput, ((TrafficTotals)item).getTotalRxRate() / 1024.0), ((TrafficTotals)item).getTotalTxRate() / 1024.0);
      }

      // Keep a running sum over the last 6 batches.
      ThermalComponentTracker.setLastRecordedTime(this.tracker, ThermalComponentTracker.getLastRecordedTime(this.tracker) + totalBytes);
      ThermalComponentTracker.getRecentEvents(this.tracker).offer(totalBytes);
      if(ThermalComponentTracker.getRecentEvents(this.tracker).size() > 6) {
         // The value subtracted is the batch just removed, so the stored total always equals the
         // sum of the queued batches.
         ThermalComponentTracker.setLastRecordedTime(this.tracker, ThermalComponentTracker.getLastRecordedTime(this.tracker) - ((long)(((Long)ThermalComponentTracker.getRecentEvents(this.tracker).poll()))));
      }

      RensarixLog.logDebugTagged("ComponentLevelSetter", "mWifiTotalUsage = " + ThermalComponentTracker.getLastRecordedTime(this.tracker) + ", throughput = " + maxThroughput);
      // The thresholds are 250 and 500 MiB. For example, a 300 MiB total gives 1, and a peak of 70
      // adds 2, for a level of 3.
      if(ThermalComponentTracker.getLastRecordedTime(this.tracker) > 0x1F400000L) {
         level = 2;
      }
      else if(ThermalComponentTracker.getLastRecordedTime(this.tracker) > 0xFA00000L) {
         level = 1;
      }

      if(maxThroughput > 60.0) {
         level += 2;
      }
      else if(maxThroughput > 30.0) {
         ++level;
      }

      ThermalComponentTracker.getComponentLevels(this.tracker)[ComponentInfo.WIFI.getId()] = level;
   }
}
