/*
 * Copies two DisplayConfig flags into DvfsBooster, isLowPowerBackDataOff as charging and
 * isMinimalBatteryUse as in-call, then recomputes its base boost.
 */
package app.boost;

import displayconfig.ConfigGeneratorBase;
import displayconfig.DisplayConfig;
import polling.Event;

class ConfigListener3 extends ConfigGeneratorBase {

    final DvfsBooster owner;

    ConfigListener3(DvfsBooster dvfsBooster) {
        this.owner = dvfsBooster;
    }

    public void onConfigChanged(DisplayConfig config) {
        // A null config leaves both flags and the boost untouched.
        if (config == null) {
            return;
        }
        DvfsBooster.setCharging(this.owner, config.isLowPowerBackDataOff());
        DvfsBooster.setInCall(this.owner, config.isMinimalBatteryUse());
        DvfsBooster.refreshBaseBoost(this.owner);
    }

    @Override
    public void onEventOccurred(Event event) {
        onConfigChanged((DisplayConfig) event);
    }
}
