/*
 * Copies the two power-saving flags from each DisplayConfig into DisplayBoostController2 and
 * recomputes its DVFS state. The controller's constructor also registers this listener and seeds
 * the same flags from processEvent's return.
 */
package app.boost;

import displayconfig.ConfigGeneratorBase;
import displayconfig.DisplayConfig;
import polling.Event;

class DisplayStateListener2 extends ConfigGeneratorBase {

    final DisplayBoostController2 owner;

    DisplayStateListener2(DisplayBoostController2 boostController) {
        this.owner = boostController;
    }

    public void onStateChanged(DisplayConfig displayConfig) {
        // With a null config, both flags keep their previous values and no update runs.
        if (displayConfig == null) {
            return;
        }
        DisplayBoostController2.setLowPowerBackDataOff(owner, displayConfig.isLowPowerBackDataOff());
        DisplayBoostController2.setMinimalBatteryUse(owner, displayConfig.isMinimalBatteryUse());
        DisplayBoostController2.updateDvfsState(owner);
    }

    @Override
    public void onEventOccurred(Event event) {
        this.onStateChanged((DisplayConfig) event);
    }
}
