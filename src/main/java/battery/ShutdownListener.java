/*
 * On a shutdown event, logs and requests an immediate poll tagged SHUTDOWN under the updater's
 * lock. If a baseline exists, the poll that follows publishes a snapshot labelled SHUTDOWN. The
 * event object itself is not read.
 */
package battery;

import app.power.RensarixLog;

import shutdown.ShutdownGenerator;
import shutdown.ShutdownHandler;

import com.sec.android.rensarix.common.base.IPollingEReceiver;
import com.sec.android.rensarix.common.callback.battery.BatteryStatsUpdateE;

import polling.Event;

class ShutdownListener extends ShutdownGenerator {
   final BatteryStatsUpdater owner;
   ShutdownListener(BatteryStatsUpdater owner) {
      super();
      this.owner = owner;
   }

   @Override
   public void onEventOccurred(Event event) {
      this.handleShutdown((ShutdownHandler)event);
   }

   public void handleShutdown(final ShutdownHandler event) {
      synchronized(this.owner) {
         RensarixLog.logInfoTagged("BatteryStatsUpdateEG", "Received Shutdown intent.");
         BatteryStatsUpdater.reschedule(this.owner, IPollingEReceiver.IntervalType.INTERVAL_0_IMM, BatteryStatsUpdateE.UpdateReason.SHUTDOWN);
      }
   }
}
