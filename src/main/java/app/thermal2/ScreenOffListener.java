/*
 * Stores each temperature snapshot on the engine and, while the ScreenOffInCall scenario is
 * active, runs the periodic check at once.
 */
package app.thermal2;

import app.manager.ThermalFeatureFlags;
import polling.Event;
import rensarix.thermal.monitor.ThermalSnapshotListener;
import rensarix.thermal.monitor.ThermalTemperatureSnapshot;

class ScreenOffListener extends ThermalSnapshotListener {
    final SsrmSettingsEngine engine;

    ScreenOffListener(SsrmSettingsEngine engine) {
        this.engine = engine;
    }

    @Override
    public void onEventOccurred(ThermalTemperatureSnapshot event) {
        // legacyOverride takes precedence. With neither flag set, lastLimit keeps its value, so
        // the periodic check keeps using battery temperature while lastLimit is -999.
        if (ThermalFeatureFlags.legacyOverride) {
            SsrmSettingsEngine.setLastLimit(this.engine, event.getLrp2Temp());
        } else if (ThermalFeatureFlags.debugOverride) {
            SsrmSettingsEngine.setLastLimit(this.engine, event.getLrpTemp());
        }
        SsrmSettingsEngine.setLastTemp(this.engine, event.getBatTemp());
        if (this.engine.isComponentActive("ScreenOffInCall")) {
            this.engine.scheduleCheck();
        }
    }

    @Override
    public void onEventOccurred(Event event) {
        onEventOccurred((ThermalTemperatureSnapshot) event);
    }
}
