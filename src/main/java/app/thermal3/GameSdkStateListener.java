/*
 * On each foreground change, stores whether a multi-window mode is active as the pause request.
 * When any listed process is game-profiled, it broadcasts PauseMultiWindow with that same value.
 */
package app.thermal3;

import app.monitor.AppResumeProviderBase;
import app.monitor.ForegroundAppEvent;
import app.power.AppPolicyManager;

import java.util.function.Predicate;
import java.util.stream.Stream;

class GameSdkStateListener extends AppResumeProviderBase {
    final GameSdkController owner;

    GameSdkStateListener(GameSdkController gameSdkController) {
        owner = gameSdkController;
    }

    @Override
    public void onEventOccurred(ForegroundAppEvent evt) {
        // Stored even when no game is present, so a later setSpaConnected call still sees it.
        GameSdkController.setPauseRequested(owner, evt.getMode() != 0);
        Stream<String> procs = evt.getProcesses().stream();
        Predicate<String> filter = AppPolicyManager::isGameProfiled;
        // anyMatch stops at the first game-profiled process; with no match, no broadcast is sent.
        if (procs.anyMatch(filter)) {
            if (GameSdkController.isPauseRequested(owner))
                GameSdkController.applySpaPause(owner, true);
            else
                GameSdkController.applySpaPause(owner, false);
        }
    }
}
