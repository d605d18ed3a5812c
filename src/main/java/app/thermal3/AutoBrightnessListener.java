/*
 * Receives brightness events for a GameModeManager and stores the auto-brightness flag in it, then
 * forwards "GameAutoBrightness" as true only while both that flag and the owner's isGame flag are
 * set.
 */
package app.thermal3;

import app.brightness.BrightnessGeneratorBase;
import app.brightness.BrightnessState;
import app.power.ServiceHolder;
import polling.Event;

class AutoBrightnessListener extends BrightnessGeneratorBase {
    final GameModeManager owner;

    AutoBrightnessListener(GameModeManager manager) {
        owner = manager;
    }

    public void onBrightnessChanged(BrightnessState state) {
        owner.brightnessMode = state.getEnabled();
        ServiceHolder.forwardStatus("GameAutoBrightness", owner.brightnessMode && owner.isGame);
    }

    @Override
    public void onEventOccurred(Event event) {
        onBrightnessChanged((BrightnessState) event);
    }
}
