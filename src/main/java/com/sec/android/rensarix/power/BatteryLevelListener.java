/*
 * Receives battery charge events and keeps the owning RutEstimator's status and level current.
 * handleChargeEvent starts from the event's level and lets a device-property level replace it. If
 * the result is outside 1..100, it reads the sysfs capacity file instead. refresh runs only when
 * the final level differs from reportedLevel and lies in 1..100.
 */
package com.sec.android.rensarix.power;

import batterystats.BatteryStatusGeneratorBase;
import batterystats.ChargeEvent;
import polling.Event;
import app.power.DeviceProps;
import app.power.RensarixLog;
import app.power.SysfsUtil;

class BatteryLevelListener extends BatteryStatusGeneratorBase {

    final RutEstimator owner;

    BatteryLevelListener(final RutEstimator owner) {
        super();
        this.owner = owner;
    }

    public void handleChargeEvent(ChargeEvent event) {
        this.owner.batteryStatus = event.getStatus();
        this.owner.batteryLevel = event.getLevel();

        int fileLevel = DeviceProps.getBatteryLevel();
        // -999 means no level override is available
        if (fileLevel != -999) {
            this.owner.batteryLevel = fileLevel;
        }

        // NumberFormatException is a subclass of IllegalArgumentException, so an unparsable sysfs
        // value lands here; the level then keeps its out-of-range value, and the check below skips
        // refresh.
        try {
            if (this.owner.batteryLevel <= 0 || this.owner.batteryLevel > 100){
                String levelStr = SysfsUtil.readSysfs(RutEstimator.TAG, "/sys/class/power_supply/battery/capacity");
                this.owner.batteryLevel =  Integer.parseInt(levelStr);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        // For example, with reportedLevel 50 and a new level of 49, refresh runs; a repeated 49
        // causes no refresh once reportedLevel has caught up.
        if (this.owner.reportedLevel != this.owner.batteryLevel) {
            if ((this.owner.batteryLevel > 0) && (this.owner.batteryLevel <= 100)) {
                if (RutEstimator.isEngBuild) {
                    RensarixLog.logDebugTagged(RutEstimator.TAG, "Battery Level = " + this.owner.batteryLevel);
                }
                this.owner.refresh();
            }
        }
    }

    @Override
    public void onEventOccurred(Event event) {
        handleChargeEvent((ChargeEvent) event);
    }
}
