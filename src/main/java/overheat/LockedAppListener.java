/*
 * Tracks whether projection is active in controller.projecting, which blocks LTB cool-down, LCD
 * polling and every kill candidate in updateAppKill.
 */
package overheat;

import polling.Event;

import uimode.ProjectionProviderBase;
import uimode.ProjectionState;

class LockedAppListener extends ProjectionProviderBase {
    
    final OverheatController controller;
    
    LockedAppListener(OverheatController overheatController) {
        controller = overheatController;
    }
    
    public void updateLockedApp(ProjectionState projectionState) {
        // A null state leaves the previous projecting value in place rather than clearing it.
        if (projectionState != null) {
            controller.projecting = projectionState.isProjecting();
        }
    }
    
    @Override
    public void onEventOccurred(Event event) {
        updateLockedApp((ProjectionState) event);
    }
    
}
