/*
 * Handles each camera request event in the same order as the other engine listeners: commit
 * component states, refresh components, pass the status name and boolean value to the scenarios,
 * then refresh all settings.
 */
package app.thermal2;

import camera.CameraRequest;
import camera.SsrmGeneratorBase;
import polling.Event;

class ThermalStateListener2 extends SsrmGeneratorBase {
    final SsrmSettingsEngine engine;

    ThermalStateListener2(SsrmSettingsEngine engine) {
        this.engine = engine;
    }

    public void handleThermalState(CameraRequest event) {
        SsrmSettingsEngine.getTpController(this.engine).commitComponentStates();
        SsrmSettingsEngine.getComponentRegistry(this.engine).refresh();
        SsrmSettingsEngine.getScenarioRegistry(this.engine).applyEvent(event.getStatusName(), event.isStatusValue());
        SsrmSettingsEngine.getSettings(this.engine).refreshAll();
    }

    @Override
    public void onEventOccurred(Event event) {
        handleThermalState((CameraRequest) event);
    }
}
