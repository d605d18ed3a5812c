/*
 * Foreground-app listener that writes a game-profile flag into its ThermalMonitor.
 */
package app.manager;

import app.monitor.AppResumeProviderBase;
import app.monitor.ForegroundAppEvent;
import app.power.AppPolicyManager;

class ModeEventListener extends AppResumeProviderBase {

    final ThermalMonitor monitor;

    ModeEventListener(ThermalMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void onEventOccurred(ForegroundAppEvent event) {
        // 1 when AppPolicyManager profiles the resumed package as a game, else 0;
        // readTemperature(3) returns this value.
        monitor.state = AppPolicyManager.isGameProfiled(event.getPackageName()) ? 1 : 0;
    }
}
