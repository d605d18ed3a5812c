/*
 * Forwards the power-saving settings from each DisplayConfig to DisplayBoostController3. It stores
 * the low-power flag through setStartBoost and the minimal-battery flag through setResumeBoost,
 * then asks the controller to refresh its boost state.
 */
package app.boost;

import displayconfig.ConfigGeneratorBase;
import displayconfig.DisplayConfig;
import polling.Event;

class PowerListener extends ConfigGeneratorBase {

    final DisplayBoostController3 owner;

    PowerListener(DisplayBoostController3 boostController) {
        this.owner = boostController;
    }

    public void onPowerConfigChanged(DisplayConfig displayConfig) {
        // A null config is ignored: no setter or refresh runs.
        if (displayConfig == null) {
            return;
        }
        DisplayBoostController3.setStartBoost(owner, displayConfig.isLowPowerBackDataOff());
        DisplayBoostController3.setResumeBoost(owner, displayConfig.isMinimalBatteryUse());
        DisplayBoostController3.refreshBoostState(owner);
    }

    @Override
    public void onEventOccurred(Event event) {
        this.onPowerConfigChanged((DisplayConfig) event);
    }
}
