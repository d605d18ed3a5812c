/*
 * Copies a non-null display config into DvfsBoostController, isLowPowerBackDataOff to displayOn
 * and isMinimalBatteryUse to screenBoost, then updates the boost. Either flag set to true releases
 * the base DVFS hold. The constructor seeds the same flags from the value returned when this
 * listener is passed to processEvent.
 */
package app.boost;

import displayconfig.ConfigGeneratorBase;
import displayconfig.DisplayConfig;
import polling.Event;

class DvfsScreenListener extends ConfigGeneratorBase {
    final DvfsBoostController owner;

    DvfsScreenListener(DvfsBoostController dvfsBoostController) {
        this.owner = dvfsBoostController;
    }

    public void onEventOccurred(DisplayConfig displayConfig) {
        if (displayConfig != null) {
            DvfsBoostController.setDisplayOn(this.owner, displayConfig.isLowPowerBackDataOff());
            DvfsBoostController.setScreenBoost(this.owner, displayConfig.isMinimalBatteryUse());
            DvfsBoostController.update(this.owner);
        }
    }

    @Override
    public void onEventOccurred(Event event) {
        onEventOccurred((DisplayConfig) event);
    }
}
