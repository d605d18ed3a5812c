/*
 * On a battery-stats reset event, logs and requests an immediate poll tagged RESET, all under the
 * updater's lock. The next snapshot carries RESET, and any counter now below the stored baseline
 * comes out as zero through computeDelta's clamp.
 */
package battery;

import app.power.RensarixLog;

import batterystats.BatteryStatsGeneratorBase;
import batterystats.BatteryStatsResetEvent;

import com.sec.android.rensarix.common.base.IPollingEReceiver;
import com.sec.android.rensarix.common.callback.battery.BatteryStatsUpdateE;

import polling.Event;

class ResetListener extends BatteryStatsGeneratorBase {
   final BatteryStatsUpdater owner;
   ResetListener(BatteryStatsUpdater owner) {
      super();
      this.owner = owner;
   }

   @Override
   public void onEventOccurred(Event event) {
      this.handleReset((BatteryStatsResetEvent)event);
   }

   public void handleReset(BatteryStatsResetEvent event) {
      synchronized(this.owner) {
         RensarixLog.logInfoTagged("BatteryStatsUpdateEG", "batterystats reset");
         BatteryStatsUpdater.reschedule(this.owner, IPollingEReceiver.IntervalType.INTERVAL_0_IMM, BatteryStatsUpdateE.UpdateReason.RESET);
      }

   }
}
