/*
 * Copies the enabled flag of each brightness state event into AppModeMonitor.autoBrightness, then
 * calls updateAppState so the new value is republished.
 */
package app.thermal3;

import app.brightness.BrightnessGeneratorBase;
import app.brightness.BrightnessState;
import polling.Event;

class WindowStateListener extends BrightnessGeneratorBase {
    final AppModeMonitor owner;

    WindowStateListener(AppModeMonitor appModeMonitor) {
        owner = appModeMonitor;
    }

    public void handleWindowEvent(BrightnessState evt) {
        owner.autoBrightness = evt.getEnabled();
        owner.updateAppState();
    }

    @Override
    public void onEventOccurred(Event evt) {
        handleWindowEvent((BrightnessState) evt);
    }
}
