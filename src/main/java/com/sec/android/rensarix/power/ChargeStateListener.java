/*
 * Mirrors the charging state into the monitor's reportEnabled flag; while that flag is true,
 * reportSample records no per-app energy.
 */
package com.sec.android.rensarix.power;

import batterystats.BatteryStatusGeneratorBase;
import batterystats.ChargeEvent;

class ChargeStateListener extends BatteryStatusGeneratorBase {
    final ForegroundAppPowerMonitor owner;

    ChargeStateListener(ForegroundAppPowerMonitor foregroundapppowermonitor) {
        owner = foregroundapppowermonitor;
    }

    public void handleChange(ChargeEvent event) {
        // The flag is written only when it changes.
        if (ForegroundAppPowerMonitor.isReportEnabled(owner) != event.isCharging()) {
            ForegroundAppPowerMonitor.setReportEnabled(owner, event.isCharging());
        }
    }

    @Override
    public void onEventOccurred(polling.Event event) {
        handleChange((ChargeEvent) event);
    }
}
