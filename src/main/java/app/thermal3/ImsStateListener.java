package app.thermal3;

import app.monitor.AppResumeProviderBase;
import app.monitor.ForegroundAppEvent;
import app.power.AppPolicyManager;

/**
 * Proxy for foreground app events.
 */

class ImsStateListener extends AppResumeProviderBase {

    /**
     * The owning {@code LowHeatModeController} instance.
     */
    final LowHeatModeController owner;

    /**
     * Creates a default instance.
     * @param owner the {@code LowHeatModeController} instance
     */
    ImsStateListener(LowHeatModeController owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onEventOccurred(ForegroundAppEvent event) {
        // A game-profiled foreground app marks the game as active, and updateMode runs only when
        // that changes.
        boolean gameState = AppPolicyManager.isGameProfiled(event.getPackageName());
        if (gameState != LowHeatModeController.isMediaActive(owner)) {
            LowHeatModeController.setMediaActive(owner, gameState);
            owner.applyState();
        }
    }

}
