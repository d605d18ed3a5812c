/*
 * Copies hotspot status from each event into controller.hotspotEnabled. Events of any other type
 * fail the cast in onEventOccurred.
 */
package overheat;

import polling.Event;

import net.zennora.AbstractHotspotGenerator;
import net.zennora.HotspotStatus;

class UsageListener extends AbstractHotspotGenerator {
    
    final OverheatController controller;
    
    UsageListener(OverheatController overheatController) {
        controller = overheatController;
    }
    
    public void updateUsage(HotspotStatus hotspotStatus) {
        controller.hotspotEnabled = hotspotStatus.isHotspotEnabled();
    }
    
    @Override
    public void onEventOccurred(Event event) {
        updateUsage((HotspotStatus) event);
    }
    
}
