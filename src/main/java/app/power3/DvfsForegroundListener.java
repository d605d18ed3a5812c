/*
 * Tracks whether the resumed app is a game-profiled package or the camera, and stores both flags
 * on the DvfsController. It calls updateBoost only when either flag changes while a cap is already
 * due, so the cap is dropped or restored to match.
 */
package app.power3;

import app.monitor.AppResumeProviderBase;
import app.monitor.ForegroundAppEvent;
import app.power.AppPolicyManager;
import polling.Event;

class DvfsForegroundListener extends AppResumeProviderBase {
    final DvfsController owner;

    DvfsForegroundListener(DvfsController owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onEventOccurred(ForegroundAppEvent event) {
        owner.gameForeground = AppPolicyManager.isGameProfiled(event.getPackageName());
        owner.cameraForeground = "com.sec.android.app.camera".equals(event.getPackageName());

        if (owner.lastGameForeground != owner.gameForeground
                || owner.lastCameraForeground != owner.cameraForeground) {
            owner.lastGameForeground = owner.gameForeground;
            owner.lastCameraForeground = owner.cameraForeground;

            if (owner.boostScheduled)
                owner.updateBoost();

        }
    }

    @Override
    public void onEventOccurred(Event event) {
        // Generic entry point: the cast assumes every delivered event is a ForegroundAppEvent.
        onEventOccurred((ForegroundAppEvent)event);
    }
}
