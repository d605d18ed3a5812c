/*
 * Turns each batch of traffic usage items into a thermal level for the CP component and stores it
 * in the tracker's component level array. The level combines four inputs: the byte total of the
 * last six batches, the batch's peak rate divided by 1024, the tracker's event count and its last
 * level.
 */
package app.thermal2;

import app.traffic.TrafficEventBase;
import app.traffic.UsageItem;
import com.sec.android.rensarix.thermal.siop.ComponentInfo;

import java.util.ArrayList;

class CpUsageCallback extends TrafficEventBase {
   final ThermalComponentTracker tracker;

   CpUsageCallback(ThermalComponentTracker tracker) {
      super();
      this.tracker = tracker;
   }

   @Override
   public void onBatch(ArrayList list) {
      long totalBytes = 0L;
      double maxThroughput = 0.0;
      for(Object item: list) {
         totalBytes = totalBytes + ((UsageItem)item).getRxBytes() + ((UsageItem)item).getTxBytes();
         maxThroughput = Math.max(Math.max(maxThroughput, ((UsageItem)item).getRxRate() / 1024.0), ((UsageItem)item).getTxRate() / 1024.0);
      }

      // Keep a running sum over the last 6 batches.
      ThermalComponentTracker.setLastUpdate(this.tracker, ThermalComponentTracker.getLastUpdate(this.tracker) + totalBytes);
      ThermalComponentTracker.getPendingEvents(this.tracker).offer(totalBytes);
      if(ThermalComponentTracker.getPendingEvents(this.tracker).size() > 6) {
         ThermalComponentTracker.setLastUpdate(this.tracker, ThermalComponentTracker.getLastUpdate(this.tracker) - ((long)(((Long)ThermalComponentTracker.getPendingEvents(this.tracker).poll()))));
      }

      // The byte thresholds are 200, 350 and 500 MiB. For example, 400 MiB gives 2, a peak of 45
      // adds 1, an event count of -110 adds 1 and a last level of 2 adds 1, for a level of 5.
      int level = ThermalComponentTracker.getLastUpdate(this.tracker) <= 0x1F400000L ? (ThermalComponentTracker.getLastUpdate(this.tracker) <= 0x15E00000L ? (ThermalComponentTracker.getLastUpdate(this.tracker) <= 0xC800000L ? 0 : 1) : 2) : 3;
      if(maxThroughput > 60.0) {
         level += 2;
      }
      else if(maxThroughput > 30.0) {
         ++level;
      }

      // More negative event counts add more: -115 or below adds 2.
      if(ThermalComponentTracker.getEventCount(this.tracker) <= -115) {
         level += 2;
      }
      else if(ThermalComponentTracker.getEventCount(this.tracker) <= -105) {
         ++level;
      }

      if(ThermalComponentTracker.getLastLevel(this.tracker) > 1) {
         ++level;
      }

      ThermalComponentTracker.getComponentLevels(this.tracker)[ComponentInfo.CP.getId()] = level;
   }
}
