/*
 * Gives each subclass the updater's class name as its generator identifier.
 */
package battery;

import polling.SimpleEventListener;

public abstract class StatsGeneratorBase implements SimpleEventListener {
   @Override
   public String getGeneratorIdentifier() {
      return BatteryStatsUpdater.class.getName();
   }
}
