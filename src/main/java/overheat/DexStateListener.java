/*
 * Copies each desktop-mode change into the controller's desktopMode flag, which checkTargets
 * requires before the DEX target (id 4) can trip.
 */
package overheat;

import app.desktopmode.DesktopModeEventListener;

class DexStateListener extends DesktopModeEventListener {
    
    final OverheatController controller;
    
    DexStateListener(OverheatController overheatController) {
        controller = overheatController;
    }
    
    @Override
    public void onDesktopModeChanged(boolean enabled) {
        controller.desktopMode = enabled;
    }
    
}
