/*
 * Passes the active flag of each VR state event to HeadMountedTempMonitor.setHeadMountedMode.
 */
package app.thermal3;

import polling.Event;
import vr.GearVrState;
import vr.GearVrStateProviderBase;

class HeadMountedTheaterListener extends GearVrStateProviderBase {
    final HeadMountedTempMonitor owner;

    HeadMountedTheaterListener(HeadMountedTempMonitor headMountedTempMonitor) {
        owner = headMountedTempMonitor;
    }

    public void handleHmtEvent(GearVrState evt) {
        owner.setHeadMountedMode(evt.isGearVrActive());
    }

    @Override
    public void onEventOccurred(Event evt) {
        handleHmtEvent((GearVrState) evt);
    }
}
