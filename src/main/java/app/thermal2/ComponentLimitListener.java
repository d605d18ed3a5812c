/*
 * Reacts to each SSRM status event by running the engine's usual refresh sequence: commit
 * component states, work out again which components are active, pass the event's name and value to
 * the scenarios, then refresh every setting.
 */
package app.thermal2;

import app.evvotia.SsrmGeneratorBase;
import app.evvotia.SsrmStatus;
import polling.Event;

class ComponentLimitListener extends SsrmGeneratorBase {
    final SsrmSettingsEngine engine;

    ComponentLimitListener(SsrmSettingsEngine engine) {
        this.engine = engine;
    }

    public void handleComponentEvent(SsrmStatus event) {
        SsrmSettingsEngine.getTpController(this.engine).commitComponentStates();
        SsrmSettingsEngine.getComponentRegistry(this.engine).refresh();
        SsrmSettingsEngine.getScenarioRegistry(this.engine).applyEvent(event.getName(), event.getValue());
        SsrmSettingsEngine.getSettings(this.engine).refreshAll();
    }

    @Override
    public void onEventOccurred(Event event) {
        handleComponentEvent((SsrmStatus) event);
    }
}
