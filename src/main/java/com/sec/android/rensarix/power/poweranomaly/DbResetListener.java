/*
 * On a data-cleared event, resets both databases of a BatteryStatsController, each only when it is
 * non-null, and logs each reset.
 */
package com.sec.android.rensarix.power.poweranomaly;

import app.packagereceiver.DataClearedEvent;
import app.packagereceiver.PackageDataClearedReceiverBase;
import polling.Event;
import app.power.RensarixLog;

class DbResetListener extends PackageDataClearedReceiverBase
{
    final BatteryStatsController controller;

    DbResetListener(BatteryStatsController controller)
    {
        this.controller = controller;
    }

    public void resetDatabases(DataClearedEvent paramDataClearedEvent)
    {
        if (controller.dailyDb != null) {
            controller.dailyDb.resetDbUpgrade();
            RensarixLog.logDebugTagged(controller.tag, "daily db reset");
        }
        if (controller.weeklyDb != null) {
            controller.weeklyDb.resetDatabase();
            RensarixLog.logDebugTagged(controller.tag, "weekly db reset");
        }
    }

    @Override
    public void onEventOccurred(Event paramDataClearedEvent)
    {
        // The cast assumes the dispatcher delivers only DataClearedEvent, since any other Event
        // type would throw ClassCastException; the event's contents are not used.
        resetDatabases((DataClearedEvent)paramDataClearedEvent);
    }
}
