/*
 * Tracks whether a game is active from camera cluster events and, when the foreground app is
 * classed as a video call or navigation app, forwards the Heavyuser status as off.
 */
package app.thermal3;

import app.camera.ClusterEvent;
import app.camera.MultiCameraGeneratorBase;
import polling.Event;
import app.power.AppPolicyManager;
import app.power.ServiceHolder;
import app.thermal2.SsrmSettingsEngine;

/**
 * Proxy for heavy user camera events.
 */

class HeavyUserEventListener extends MultiCameraGeneratorBase {

    /**
     * The owning {@code HeavyUserMonitor} instance.
     */
    final HeavyUserMonitor owner;

    /**
     * Creates a default instance.
     * @param owner the {@code HeavyUserMonitor} instance
     */
    HeavyUserEventListener(HeavyUserMonitor owner) {
        super();
        this.owner = owner;
    }

    public void onHeavyUserChanged(ClusterEvent event) {
        owner.gameActive = event.isGameActive();
        // All three conditions must hold and the Heavyuser component must be active in settings;
        // only the status is forwarded, and owner.heavyUser and the system property keep their
        // values.
        if (owner.gameActive && (AppPolicyManager.isVtCall(owner.foregroundApp)
            || AppPolicyManager.isNavigation(owner.foregroundApp))
            && SsrmSettingsEngine.getInstance().isComponentActive("Heavyuser")) {
            ServiceHolder.forwardStatus("Heavyuser", false);
        }
    }

    @Override
    public void onEventOccurred(Event event) {
        onHeavyUserChanged((ClusterEvent) event);
    }

}
