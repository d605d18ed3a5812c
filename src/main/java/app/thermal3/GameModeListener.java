/*
 * On each foreground change, looks up the app's CPU level, GPU level and temperature shift in
 * AppPolicyManager and passes them to GameModeManager.applyGameMode.
 */
package app.thermal3;

import app.monitor.AppResumeProviderBase;
import app.monitor.ForegroundAppEvent;
import app.power.AppPolicyManager;

class GameModeListener extends AppResumeProviderBase {
    final GameModeManager manager;

    GameModeListener(GameModeManager gameModeManager) {
        manager = gameModeManager;
    }

    @Override
    public void onEventOccurred(ForegroundAppEvent evt) {
        String pkg = evt.getPackageName();
        int defaultCpu = AppPolicyManager.getCpuLevel(pkg);
        int defaultGpu = AppPolicyManager.getGpuLevel(pkg);
        // Despite the variable name, this holds the temperature shift, which applyGameMode clamps
        // to the range -10..10 and applies to the AP sensor.
        int defaultBrightness = AppPolicyManager.getShiftTemperature(pkg);

        manager.applyGameMode(pkg, defaultCpu, defaultGpu, defaultBrightness);
    }
}
