/*
 * Watches charge events and, when the reported charging state differs from the stored one, records
 * the new state and may force an immediate poll with reason CHARGING. The whole check-and-update
 * runs under the updater's lock, the same lock PowerStatsListener holds while a poll is processed.
 */
package battery;

import app.power.RensarixLog;

import android.os.SystemClock;

import batterystats.BatteryStatusGeneratorBase;
import batterystats.ChargeEvent;

import com.sec.android.rensarix.common.base.IPollingEReceiver;
import com.sec.android.rensarix.common.callback.battery.BatteryStatsUpdateE;

import polling.Event;

class ChargingStateListener extends BatteryStatusGeneratorBase {
   final BatteryStatsUpdater owner;
   ChargingStateListener(BatteryStatsUpdater owner) {
      super();
      this.owner = owner;
   }

   @Override
   public void onEventOccurred(Event event) {
      this.onChargingStateChanged((ChargeEvent)event);
   }

   public void onChargingStateChanged(final ChargeEvent event) {
      synchronized(this.owner) {
         if (BatteryStatsUpdater.getChargingState(owner) != event.getChargingState()) {
            BatteryStatsUpdater.setChargingState(owner, event.getChargingState());
            RensarixLog.logInfoTagged("BatteryStatsUpdateEG", "Charging state changed");
            // Only trigger an immediate update if the regular interval has already elapsed
            if (SystemClock.elapsedRealtime() >= BatteryStatsUpdater.getLastUpdateTime(owner) + BatteryStatsUpdater.getIntervalMs(owner)) {
               BatteryStatsUpdater.reschedule(owner, IPollingEReceiver.IntervalType.INTERVAL_0_IMM, BatteryStatsUpdateE.UpdateReason.CHARGING);
            }
         }

      }
   }
}
