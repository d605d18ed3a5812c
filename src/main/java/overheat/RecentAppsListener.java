/*
 * Stores the gearVrActive flag from each state event on the controller. While it is true,
 * updateAppKill chooses no kill target.
 */
package overheat;

import polling.Event;

import vr.GearVrState;
import vr.GearVrStateProviderBase;

class RecentAppsListener extends GearVrStateProviderBase {
    
    final OverheatController controller;
    
    RecentAppsListener(OverheatController overheatController) {
        controller = overheatController;
    }
    
    public void updateRecentApps(GearVrState gearVrState) {
        controller.gearVrActive = gearVrState.isGearVrActive();
    }
    
    @Override
    public void onEventOccurred(Event event) {
        updateRecentApps((GearVrState) event);
    }
    
}
