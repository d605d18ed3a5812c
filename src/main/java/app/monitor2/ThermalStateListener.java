/*
 * On each lid event, marks OverheatStats ready for uploads. For a non-null event, it sets
 * overheated when the lid is not closed and calls recordOpen, which counts only in that case.
 */
package app.monitor2;

import garsanor.LidBaseFeature;
import garsanor.GarsaNorEvent;

import polling.Event;

class ThermalStateListener extends LidBaseFeature {
    final OverheatStats owner;

    ThermalStateListener(OverheatStats owner) {
        this.owner = owner;
    }

    public void onThermalState(GarsaNorEvent event) {
        // Set before the null check, so even a null event enables uploadBigData.
        owner.ready = true;

        if (event != null) {
            owner.overheated = !event.isLidClosed();
            owner.recordOpen();
        }
    }

    @Override
    public void onEventOccurred(Event event) {
        onThermalState((GarsaNorEvent) event);
    }
}
