package app.thermal3;

import app.manager.ThermalFeatureFlags;
import polling.Event;
import rensarix.thermal.monitor.ThermalSnapshotListener;
import rensarix.thermal.monitor.ThermalTemperatureSnapshot;

/**
 * Thermal snapshot listener of HighModeController.
 * Takes the LRP or LRP2 temperature, then re-evaluates the thermal state.
 */
class TemperatureListener2 extends ThermalSnapshotListener {

    final HighModeController owner;

    TemperatureListener2(HighModeController controller) {
        owner = controller;
    }

    /**
     * Uses the same LRP/LRP2 choice as the owner's constructor, so the startup reading and later
     * readings come from one source.
     */
    @Override
    public void onEventOccurred(ThermalTemperatureSnapshot event) {
        // Pick LRP or LRP2 depending on legacy override
        if (ThermalFeatureFlags.legacyOverride) {
            owner.temperatureLevel = event.getLrp2Temp();
        } else {
            owner.temperatureLevel = event.getLrpTemp();
        }

        // Refresh state with updated thermal input
        owner.updateThermalState();
    }

    /**
     * Untyped entry point. Any event that isn't a ThermalTemperatureSnapshot fails the cast.
     */
    @Override
    public void onEventOccurred(Event raw) {
        onEventOccurred((ThermalTemperatureSnapshot) raw);
    }
}
