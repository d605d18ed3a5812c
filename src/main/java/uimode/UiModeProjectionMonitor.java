/*
 * Tracks whether UI-mode projection is active. start2 registers a ProjectionStateListener with
 * UiModeManager. On each callback the listener sets projectionActive through the static accessors
 * and publishes a ProjectionState built from it.
 */
package uimode;

import android.app.UiModeManager;
import android.content.Context;

import polling.EventGenerator;

public class UiModeProjectionMonitor extends EventGenerator {
    private boolean projectionActive;
    private final UiModeManager.OnProjectionStateChangedListener projectionListener = new ProjectionStateListener(this);
    private UiModeManager uiModeManager;

    /**
     * The static accessors let ProjectionStateListener read and write the private flag.
     */
    static boolean isProjectionActive(UiModeProjectionMonitor monitor) {
        return monitor.projectionActive;
    }

    static void setProjectionActive(UiModeProjectionMonitor monitor, boolean active) {
        monitor.projectionActive = active;
    }

    @Override
    public String resetForceLog() {
        return UiModeProjectionMonitor.class.getName();
    }

    @Override
    public void start2(Context context) {
        // The manager is looked up once and cached in the field, so later start2 calls reuse it.
        if (this.uiModeManager == null) {
            this.uiModeManager = context.getSystemService(UiModeManager.class);
        }
        UiModeManager manager = this.uiModeManager;
        // If the service is unavailable, nothing is registered and no projection events follow.
        // Callbacks run on the main executor, so projectionActive is written on the main thread.
        if (manager != null) {
            // -1 listens for all projection types
            manager.addOnProjectionStateChangedListener(-1, context.getMainExecutor(), this.projectionListener);
        }
    }
}
