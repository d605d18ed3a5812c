/*
 * Maps each HeavyuserEvent value to DisplayBoostController3's split-screen flag. Only when that
 * flag actually changes does it refresh the boost state, with input boost raised around the
 * refresh.
 */
package app.boost;

import belsanex.HeavyuserEvent;
import belsanex.HeavyuserGeneratorBase;
import polling.Event;

class ModeStringListener extends HeavyuserGeneratorBase {

    final DisplayBoostController3 owner;

    ModeStringListener(DisplayBoostController3 boostController) {
        this.owner = boostController;
    }

    public void onModeStringChanged(HeavyuserEvent heavyuserEvent) {
        // Case-sensitive exact match: only "ON" counts as on, so "on" or any other value means
        // off.
        boolean isOn = heavyuserEvent.getValue().equals("ON");
        if (isOn != DisplayBoostController3.isSplitScreen(owner)) {
            DisplayBoostController3.setSplitScreen(owner, isOn);
            // Setting input boost to true before the refresh and false after means the flag is on
            // only while refreshBoostState runs.
            DisplayBoostController3.setInputBoost(owner, true);
            DisplayBoostController3.refreshBoostState(owner);
            DisplayBoostController3.setInputBoost(owner, false);
        }
    }

    @Override
    public void onEventOccurred(Event event) {
        this.onModeStringChanged((HeavyuserEvent) event);
    }
}
