/*
 * Receives each battery-stats poll result and hands it to the updater while holding the updater's
 * monitor, so processing never overlaps the other listeners' rescheduling, which locks the same
 * object.
 */
package battery;

import batterystats3.BatteryStatsBase;
import batterystats3.BatteryStatsData;

import polling.Event;

class PowerStatsListener extends BatteryStatsBase {
   final BatteryStatsUpdater owner;
   PowerStatsListener(BatteryStatsUpdater owner) {
      super();
      this.owner = owner;
   }

   @Override
   public void onEventOccurred(Event event) {
      this.handleStatsUpdate((BatteryStatsData)event);
   }

   public void handleStatsUpdate(BatteryStatsData data) {
      synchronized(this.owner) {
         BatteryStatsUpdater.dispatchStatsUpdate(owner, data);
      }

   }
}
