/*
 * Copies each reported mitaVik change into the controller's mitaVik field, overwriting the
 * previous value with no further processing.
 */
package overheat;

import mitavik.MitaVikListenerBase;

class FlagStateListener extends MitaVikListenerBase {
    
    final OverheatController controller;
    
    FlagStateListener(OverheatController overheatController) {
        controller = overheatController;
    }
    
    @Override
    public void onMitaVikChanged(boolean enabled) {
        controller.mitaVik = enabled;
    }
    
}
