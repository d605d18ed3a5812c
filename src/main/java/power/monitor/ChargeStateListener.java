/*
 * Receives charge events and copies the new battery level and charge type into a ChargingMonitor.
 * On a change in plug state, it records the new state and starts the monitor's charge-session
 * handling.
 */
package power.monitor;

import app.power.RensarixLog;

import batterystats.BatteryStatusGeneratorBase;
import batterystats.ChargeEvent;

import polling.Event;

class ChargeStateListener extends BatteryStatusGeneratorBase {
    ChargeStateListener(ChargingMonitor m) {
        monitor = m;
    }

    final ChargingMonitor monitor;

    @Override
    public void onEventOccurred(Event event) {
        handleBatteryStatus((ChargeEvent)event);
    }

    /**
     * The level is updated before the plug check, so a session start or end uses this same event's
     * level. The charge type is reread only when the level changes. The plug state is compared
     * with the static flag, so only real transitions reach notifyPlugged.
     */
    public void handleBatteryStatus(ChargeEvent chargeEvent) {
        if (chargeEvent == null) return;

        boolean plugged = chargeEvent.isCharging();
        int level = chargeEvent.getLevel();

        RensarixLog.logDebugTagged("PowerBigData:CHRG", "charging = " + plugged + ", level = " + level);

        if (ChargingMonitor.getLevel(monitor) != level) {
            ChargingMonitor.setLevel(monitor, level);
            RensarixLog.logDebugTagged("PowerBigData:CHRG", "level = " + ChargingMonitor.getLevel(monitor));
            ChargingMonitor.setChargeType(monitor, ChargingMonitor.fetchChargeType(monitor));
        }

        if (ChargingMonitor.isPlugged() != plugged) {
            RensarixLog.logDebugTagged("PowerBigData:CHRG", "plugged : " + plugged);

            ChargingMonitor.setPlugged(plugged);
            ChargingMonitor.notifyPlugged(monitor, plugged);
        }
    }
}
