/*
 * Follows low-heat mode: it stores the enabled flag in AppStartBooster.boosted and reapplies the
 * DVFS hints, so the app and short instances switch between 901 and 24.
 */
package app.thermal3;

import polling.Event;
import app.probe.LowHeatModeProbeBase;
import app.probe.LowHeatModeState;

class AppStartPerfListener extends LowHeatModeProbeBase {
    final AppStartBooster manager;

    AppStartPerfListener(AppStartBooster appStartBooster) {
        manager = appStartBooster;
    }

    public void handleLimitChange(LowHeatModeState evt) {
        // A null state leaves both the flag and the hints unchanged.
        if (evt == null)
            return;
        AppStartBooster.setBoosted(manager, evt.getEnabled());
        manager.updateDvfsHints();
    }

    @Override
    public void onEventOccurred(Event evt) {
        handleLimitChange((LowHeatModeState) evt);
    }
}
