/*
 * Applies display-config events to DisplayBoostController: isLowPowerBackDataOff becomes screenOn
 * and isMinimalBatteryUse becomes touchActive, then the boost is recomputed.
 */
package app.boost;

import displayconfig.ConfigGeneratorBase;
import displayconfig.DisplayConfig;
import polling.Event;

class DisplayStateListener extends ConfigGeneratorBase {
    final DisplayBoostController owner;

    DisplayStateListener(DisplayBoostController displayBoostController) {
        this.owner = displayBoostController;
    }

    public void onEventOccurred(DisplayConfig displayConfig) {
        // Null configs are ignored; the constructor also uses the value returned when this
        // listener is passed to processEvent to seed the same two flags.
        if (displayConfig != null) {
            DisplayBoostController.setScreenOn(this.owner, displayConfig.isLowPowerBackDataOff());
            DisplayBoostController.setTouchActive(this.owner, displayConfig.isMinimalBatteryUse());
            DisplayBoostController.applyBoostFor(this.owner);
        }
    }

    @Override
    public void onEventOccurred(Event event) {
        onEventOccurred((DisplayConfig) event);
    }
}
