/*
 * Copies the VR state from each event into controller.vrActive. Like gearVrActive, it excludes
 * every package from kill selection while set.
 */
package overheat;

import polling.Event;

import vr.VrManagerProviderBase;
import vr.VrState;

class SecondaryStateListener extends VrManagerProviderBase {
    
    final OverheatController controller;
    
    SecondaryStateListener(OverheatController overheatController) {
        controller = overheatController;
    }
    
    public void updateSecondary(VrState vrState) {
        controller.vrActive = vrState.isVrActive();
    }
    
    @Override
    public void onEventOccurred(Event event) {
        updateSecondary((VrState) event);
    }
    
}
