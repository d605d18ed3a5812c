/*
 * Copies the two power-saving flags from each DisplayConfig into PowerBoostController and
 * re-evaluates its hold. The controller's constructor also registers this listener and seeds the
 * same flags from processEvent's return.
 */
package app.boost;

import displayconfig.ConfigGeneratorBase;
import displayconfig.DisplayConfig;
import polling.Event;

class PowerStateListener extends ConfigGeneratorBase {

    final PowerBoostController owner;

    PowerStateListener(PowerBoostController powerBoostController) {
        this.owner = powerBoostController;
    }

    public void onPowerChanged(DisplayConfig displayConfig) {
        // With a null config, both flags keep their current values and no update runs.
        if (displayConfig == null) {
            return;
        }
        PowerBoostController.setLowPowerBackDataOff(owner, displayConfig.isLowPowerBackDataOff());
        PowerBoostController.setMinimalBatteryUse(owner, displayConfig.isMinimalBatteryUse());
        PowerBoostController.updateDvfsState(owner);
    }

    @Override
    public void onEventOccurred(Event event) {
        this.onPowerChanged((DisplayConfig) event);
    }
}
