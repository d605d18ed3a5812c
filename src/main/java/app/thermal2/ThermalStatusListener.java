/*
 * Copies each Gear VR state event's active flag into the owner's dvfsApplied field. While it is
 * true, BoostStateListener leaves gpuPriority false.
 */
package app.thermal2;

import polling.Event;
import vr.GearVrState;
import vr.GearVrStateProviderBase;

class ThermalStatusListener extends GearVrStateProviderBase {
    final CpuPidPolicy owner;

    ThermalStatusListener(CpuPidPolicy owner) {
        super();
        this.owner = owner;
    }

    public void handleGearVrState(GearVrState event) {
        this.owner.dvfsApplied = event.isGearVrActive();
    }

    @Override
    public void onEventOccurred(Event event) {
        this.handleGearVrState((GearVrState)event);
    }
}
