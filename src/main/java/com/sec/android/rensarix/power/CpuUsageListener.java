/*
 * Turns each ten-second polling event into a sample for the owning monitor. The first tick only
 * records its time in lastUpdate. Later ticks store the CPU time and energy in the monitor, then
 * call reportSample before lastUpdate moves to now, so the window code still sees the previous
 * tick.
 */
package com.sec.android.rensarix.power;

import android.os.SystemClock;

import app.power2.PowerMonitorBase;
import app.power2.StatsEvent;
import app.power.FeatureFlags;

class CpuUsageListener extends PowerMonitorBase {
    final ForegroundAppPowerMonitor owner;

    CpuUsageListener(ForegroundAppPowerMonitor foregroundapppowermonitor) {
        owner = foregroundapppowermonitor;
    }

    public void handleCpuUpdate(StatsEvent event) {
        if (event == null) {
            return;
        }
        long currentTime = SystemClock.elapsedRealtime();
        long timeMillis = System.currentTimeMillis();

        if (ForegroundAppPowerMonitor.readLastUpdate(owner) != -1L) {
            ForegroundAppPowerMonitor.setCpuTime(owner, event.getCpuTime());
            if (ForegroundAppPowerMonitor.getCpuTime(owner) < 0) {
               ForegroundAppPowerMonitor.setCpuTime(owner, ForegroundAppPowerMonitor.getCpuTime(owner) * -1);
            }

            int[] uidValues = event.getUidValues();
            // The energy is rebuilt from 0 as the sum of each uid value divided by 4000 with
            // integer division; for example, {3999, 8000} gives 0 + 2 = 2. When the flag is off or
            // the values are null, the previous total is reused.
            if (FeatureFlags.energyFlag && uidValues != null) {
                ForegroundAppPowerMonitor.setCpuEnergy(owner, 0);

                for (int i = 0; i < uidValues.length; ++i) {
                    ForegroundAppPowerMonitor.setCpuEnergy(owner, ForegroundAppPowerMonitor.getCpuEnergy(owner) + uidValues[i] / 4000);
                }
            }

            // The energy goes in as samples and the CPU time as pid; reportSample splits these
            // into display power and battery discharged.
            owner.reportSample(currentTime, timeMillis, ForegroundAppPowerMonitor.getCpuEnergy(owner), ForegroundAppPowerMonitor.getCpuTime(owner));
        }
        ForegroundAppPowerMonitor.updateLastUpdate(owner, currentTime);
    }

    @Override
    public void onEventOccurred(polling.Event event) {
        handleCpuUpdate((StatsEvent) event);
    }
}
