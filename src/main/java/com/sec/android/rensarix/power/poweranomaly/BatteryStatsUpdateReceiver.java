/*
 * Turns each battery-stats event into an update of the controller. The event is logged, then
 * posted to the controller's handler, where the device power, the per-uid power list and the
 * update reason are applied in turn.
 */
package com.sec.android.rensarix.power.poweranomaly;

import app.power.RensarixLog;

import battery.BatteryStatsSnapshot;
import battery.StatsGeneratorBase;

import polling.Event;

class BatteryStatsUpdateReceiver extends StatsGeneratorBase {
    final BatteryStatsController statsManager;

    BatteryStatsUpdateReceiver(BatteryStatsController paramBatteryStatsController) {
        statsManager = paramBatteryStatsController;
    }

    private void applyUpdate(BatteryStatsSnapshot update) {
        // Holding the controller's lock keeps the two setters and updateStats together for any
        // other code that locks the same controller.
        synchronized (statsManager) {
            BatteryStatsController.setDevicePowerInfo(statsManager, update.getDevicePower());
            BatteryStatsController.setUidPowerInfoList(statsManager, update.getUidPowerList());
            statsManager.updateStats(update.getReason());
        }
    }

    public void handleBatteryStatsUpdate(final BatteryStatsSnapshot paramBatteryStatsUpdate) {
        RensarixLog.logInfoTagged(statsManager.tag, "BarTender BatteryStatsUpdateReceiver Start / reason : " + paramBatteryStatsUpdate.getReason());
        BatteryStatsController.getHandler(statsManager).post(() -> applyUpdate(paramBatteryStatsUpdate));
        // Runs on the calling thread right after posting, so pending logs may flush before the
        // posted update is applied.
        if ((statsManager.controller != null) && (!Controllers.pendingLogs.isEmpty())) {
            statsManager.controller.flushPendingLogs();
        }
        RensarixLog.logInfoTagged(statsManager.tag, "BarTender BatteryStatsUpdateReceiver End");
    }

    @Override
    public void onEventOccurred(Event paramEvent) {
        // The event is cast unchecked; any other event type throws ClassCastException.
        handleBatteryStatsUpdate((BatteryStatsSnapshot) paramEvent);
    }
}
