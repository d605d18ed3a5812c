/*
 * Copies two display config flags into a CpuBoostController2, then recomputes its DVFS state once.
 */
package app.boost;

import displayconfig.ConfigGeneratorBase;
import displayconfig.DisplayConfig;
import polling.Event;

class ScreenStateListenerC extends ConfigGeneratorBase {

    final CpuBoostController2 owner;

    ScreenStateListenerC(CpuBoostController2 boostController) {
        this.owner = boostController;
    }

    public void onStateChanged(DisplayConfig displayConfig) {
        // A null config is ignored, and the previous flags stay.
        if (displayConfig == null) {
            return;
        }
        // Both flags are set before the single refresh, so it never sees just one of them updated.
        CpuBoostController2.setLowPower(owner, displayConfig.isLowPowerBackDataOff());
        CpuBoostController2.setPowerSave(owner, displayConfig.isMinimalBatteryUse());
        CpuBoostController2.refreshDvfsState(owner);
    }

    @Override
    public void onEventOccurred(Event event) {
        this.onStateChanged((DisplayConfig) event);
    }
}
