/*
 * On each foreground app event whose package differs from the last one seen, runs the engine's
 * refresh sequence with the package as the scenario trigger, then records the package.
 */
package app.thermal2;

import app.monitor.AppResumeProviderBase;
import app.monitor.ForegroundAppEvent;
import polling.Event;

class StateChangeListener extends AppResumeProviderBase {
    final SsrmSettingsEngine engine;

    StateChangeListener(SsrmSettingsEngine engine) {
        this.engine = engine;
    }

    @Override
    public void onEventOccurred(ForegroundAppEvent event) {
        String packageName = event.getPackageName();
        if (!SsrmSettingsEngine.getLastState(this.engine).equals(packageName)) {
            SsrmSettingsEngine.getTpController(this.engine).commitComponentStates();
            SsrmSettingsEngine.getComponentRegistry(this.engine).refresh();
            SsrmSettingsEngine.getScenarioRegistry(this.engine).applyTrigger(packageName);
            SsrmSettingsEngine.getSettings(this.engine).refreshAll();
            // Recorded after the refresh, so a repeat of the same package is ignored until a
            // different package is seen.
            SsrmSettingsEngine.setLastState(this.engine, packageName);
        }
    }

    @Override
    public void onEventOccurred(Event event) {
        onEventOccurred((ForegroundAppEvent) event);
    }
}
