/*
 * Forces an immediate poll each time a date-changed event arrives, using reason POLLING, so the
 * resulting snapshot is labelled as an ordinary poll. It logs before taking the updater's lock,
 * unlike the reset and shutdown listeners, which log inside it.
 */
package battery;

import app.power.RensarixLog;

import R.DateReceiverBase;
import R.DateChangedResult;

import com.sec.android.rensarix.common.base.IPollingEReceiver;
import com.sec.android.rensarix.common.callback.battery.BatteryStatsUpdateE;

import polling.Event;

class DateChangedListener extends DateReceiverBase {
   final BatteryStatsUpdater owner;
   DateChangedListener(BatteryStatsUpdater owner) {
      super();
      this.owner = owner;
   }

   @Override
   public void onEventOccurred(Event event) {
      this.handleDateChanged((DateChangedResult)event);
   }

   public void handleDateChanged(final DateChangedResult event) {
      RensarixLog.logInfoTagged("BatteryStatsUpdateEG", "Received DateChanged intent.");
      synchronized(this.owner) {
         BatteryStatsUpdater.reschedule(this.owner, IPollingEReceiver.IntervalType.INTERVAL_0_IMM, BatteryStatsUpdateE.UpdateReason.POLLING);
      }

   }
}
