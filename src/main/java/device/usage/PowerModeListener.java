/*
 * Forwards each DisplayConfig event to BatteryMonitor.applyPowerMode, which updates the
 * power-saving flags and logs changes.
 */
package device.usage;

import displayconfig.ConfigGeneratorBase;
import displayconfig.DisplayConfig;
import polling.Event;

class PowerModeListener extends ConfigGeneratorBase {
    final BatteryMonitor monitor;

    PowerModeListener(BatteryMonitor bm) {
        monitor = bm;
    }

    public void handleDisplayConfig(DisplayConfig dc) {
        monitor.applyPowerMode(dc);
    }

    @Override
    public void onEventOccurred(Event ev) {
        handleDisplayConfig((DisplayConfig) ev);
    }
}
