package app.thermal3;

import android.content.Context;

import app.manager.ThermalFeatureFlags;
import app.monitor3.MonitorManager;
import app.power.ServiceHolder;
import app.probe.EnhancedProcessingState;
import app.thermal2.SsrmSettingsEngine;
import rensarix.thermal.monitor.ThermalTemperatureSnapshot;

/**
 * Forwards the early thermal control states from the temperature level
 * and the enhanced processing (high) mode.
 */
public class HighModeController {

    private Context context;

    private EnhancedModeLogListener cscListener;
    private TemperatureListener2 tempListener;

    // High mode runtime state
    private boolean earlyControlActive = false;
    /**
     * -999 means no reading yet. updateThermalState ignores it, and -888 as well, so nothing is
     * forwarded until a real temperature arrives.
     */
    int temperatureLevel = -999;
    boolean highModeActive = false;

    // Constructor
    public HighModeController(Context ctx) {
        context = ctx;
        tempListener = new TemperatureListener2(this);
        cscListener = new EnhancedModeLogListener(this);

        MonitorManager manager = MonitorManager.getInstance(context);
        
        // Initialize temperature state
        ThermalTemperatureSnapshot temp = (ThermalTemperatureSnapshot) manager.processEvent(tempListener);
        // Without a snapshot the level stays -999, and the call below returns early until the
        // listener delivers one.
        if (temp != null) {
            temperatureLevel = ThermalFeatureFlags.legacyOverride ? temp.getLrp2Temp() : temp.getLrpTemp();
        }

        // Initialize high mode state (On or Auto)
        EnhancedProcessingState state = (EnhancedProcessingState) manager.processEvent(cscListener);
        if (state != null) {
            highModeActive = state.isOn() || state.isAuto();
        }
        
        // A first evaluation with the initial values. It forwards only if a valid temperature was
        // read.
        updateThermalState();
    }

    // Core state updater for thermal control logic
    void updateThermalState() {
        // 1. Guard against invalid readings
        if (temperatureLevel == -888 || temperatureLevel == -999)
            return;

        // 2. Forward the current high mode status
        ServiceHolder.forwardStatus("HighModeDefault", highModeActive);

        // Hysteresis example. Inactive at 365: one control turns on. 385: both are forwarded off,
        // but earlyControlActive stays true. 370: re-forwarded only while the engine reports
        // either component active. 355: the flag clears and both are forwarded off.
        if (!earlyControlActive) {
            // Case: Early control not active -> Check for threshold to activate (360 and above)
            if (temperatureLevel >= 360) {
                // Only one of the two early controls is turned on, chosen by the high mode
                ServiceHolder.forwardStatus("EarlyThermalControl", !highModeActive);
                // Exactly one of the two is true, picked by highModeActive.
                ServiceHolder.forwardStatus("HighModeEarlyThermalControl", highModeActive);
                earlyControlActive = true;
            }
        } else {
            // Case: Early control is active -> Check for threshold to deactivate
            if (temperatureLevel < 380) {
                if (temperatureLevel >= 360) {
                    // Forward the states again while either early control is still active
                    boolean restrictionActive = SsrmSettingsEngine.getInstance().isComponentActive("EarlyThermalControl") || 
                                                SsrmSettingsEngine.getInstance().isComponentActive("HighModeEarlyThermalControl");
                    if (restrictionActive) {
                        ServiceHolder.forwardStatus("EarlyThermalControl", !highModeActive);
                        ServiceHolder.forwardStatus("HighModeEarlyThermalControl", highModeActive);
                    }
                    // Between 360 and 379 the flag stays set and the off forwarding below is
                    // skipped.
                    return;
                }
                // Case: Below 360 -> Deactivate early control
                earlyControlActive = false;
            }
            // Below 360, or 380 and above: both early controls off
            ServiceHolder.forwardStatus("EarlyThermalControl", false);
            // Also reached at 380 and above, where earlyControlActive stays true.
            ServiceHolder.forwardStatus("HighModeEarlyThermalControl", false);
        }
    }
}
