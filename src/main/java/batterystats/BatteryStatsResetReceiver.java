/*
 * Listens for a battery-stats reset broadcast and reports it as an event with no data. createEvent
 * logs the arrival and returns the receiver itself, since it implements BatteryStatsResetEvent.
 */
package batterystats;

import app.power.RensarixLog;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import polling.BroadcastEventGenerator;

public class BatteryStatsResetReceiver extends BroadcastEventGenerator implements BatteryStatsResetEvent {
    @Override
    public String resetForceLog() {
        return BatteryStatsResetReceiver.class.getName();
    }

    @Override
    public IntentFilter createFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.samsung.server.BatteryStatsService.action.BATTERYSTATS_RESET");
        return filter;
    }

    @Override
    public BatteryStatsResetEvent createEvent(Context context, Intent intent) {
        RensarixLog.logInfo("IBatteryStatsResetE :: processBroadcastEvent");

        // Every event is this same instance, so listeners can only learn that a reset happened.
        return this;
    }

}
