/*
 * Receives UiModeManager projection callbacks and updates UiModeProjectionMonitor, where any
 * nonzero activeState counts as projecting. The flag is written first and then read back to build
 * the ProjectionState, which is stored before hasStateChanged runs.
 */
package uimode;

import android.app.UiModeManager;

import java.util.Set;

class ProjectionStateListener implements UiModeManager.OnProjectionStateChangedListener {
    final UiModeProjectionMonitor monitor;

    ProjectionStateListener(UiModeProjectionMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void onProjectionStateChanged(int activeState, Set set) {
        UiModeProjectionMonitor.setProjectionActive(this.monitor, (activeState != 0));
        this.monitor.setLastEvent(new ProjectionState(UiModeProjectionMonitor.isProjectionActive(this.monitor)));
        this.monitor.hasStateChanged();
    }
}
