/*
 * Keeps AppStartBooster's launch timeout and block flag in line with config events.
 */
package app.thermal3;

import displayconfig.ConfigGeneratorBase;
import displayconfig.DisplayConfig;
import polling.Event;

class ThermalStateListener2 extends ConfigGeneratorBase {
    final AppStartBooster manager;

    ThermalStateListener2(AppStartBooster appStartBooster) {
        manager = appStartBooster;
    }

    public void handleThermalState(DisplayConfig cfg) {
        // Uses the same rule as the constructor: 2000 ms while low-power back-data-off is set,
        // otherwise startDelay (4000 or 6000 ms). The blocked flag stops boosts only while
        // highPerfMode is also true.
        AppStartBooster.setDefaultDelay(manager, cfg.isLowPowerBackDataOff() ? 2000 : AppStartBooster.getStartDelay());
        AppStartBooster.setBlocked(manager, cfg.isMinimalBatteryUse());
    }

    @Override
    public void onEventOccurred(Event evt) {
        handleThermalState((DisplayConfig) evt);
    }
}
