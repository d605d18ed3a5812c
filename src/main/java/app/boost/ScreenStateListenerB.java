/*
 * Copies two display config flags into a CpuBoostManager, then recomputes its DVFS state once.
 */
package app.boost;

import displayconfig.ConfigGeneratorBase;
import displayconfig.DisplayConfig;
import polling.Event;

class ScreenStateListenerB extends ConfigGeneratorBase {

    final CpuBoostManager owner;

    ScreenStateListenerB(CpuBoostManager boostManager) {
        this.owner = boostManager;
    }

    public void onStateChanged(DisplayConfig displayConfig) {
        // A null config is ignored, and the previous flags stay.
        if (displayConfig == null) {
            return;
        }
        // Both flags are set before the single refresh, so it never sees just one of them updated.
        CpuBoostManager.setSipActive(owner, displayConfig.isLowPowerBackDataOff());
        CpuBoostManager.setPowerSave(owner, displayConfig.isMinimalBatteryUse());
        CpuBoostManager.refreshDvfsState(owner);
    }

    @Override
    public void onEventOccurred(Event event) {
        this.onStateChanged((DisplayConfig) event);
    }
}
