/*
 * Copies the two power-saving flags from each DisplayConfig into PowerBoostController2 and
 * re-evaluates its hold. The controller's constructor also registers this listener and seeds the
 * same flags from processEvent's return.
 */
package app.boost;

import displayconfig.ConfigGeneratorBase;
import displayconfig.DisplayConfig;
import polling.Event;

class PowerStateListener2 extends ConfigGeneratorBase {

    final PowerBoostController2 owner;

    PowerStateListener2(PowerBoostController2 powerBoostController) {
        this.owner = powerBoostController;
    }

    public void onPowerChanged(DisplayConfig displayConfig) {
        // With a null config, nothing changes: both flags keep their values and no update runs.
        if (displayConfig == null) {
            return;
        }
        PowerBoostController2.setLowPowerBackDataOff(owner, displayConfig.isLowPowerBackDataOff());
        PowerBoostController2.setMinimalBatteryUse(owner, displayConfig.isMinimalBatteryUse());
        PowerBoostController2.updateDvfsState(owner);
    }

    @Override
    public void onEventOccurred(Event event) {
        this.onPowerChanged((DisplayConfig) event);
    }
}
