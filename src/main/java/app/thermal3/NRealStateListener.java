/*
 * Copies the docked flag of each dock event into NRealMonitor.nrealActive and forwards the NReal
 * status every time, even when the value has not changed.
 */
package app.thermal3;

import app.dock.AbstractDockGenerator;
import app.dock.DockState;
import polling.Event;

class NRealStateListener extends AbstractDockGenerator {
    final NRealMonitor owner;

    NRealStateListener(NRealMonitor nrealMonitor) {
        owner = nrealMonitor;
    }

    public void handleNRealEvent(DockState state) {
        owner.nrealActive = state.isDocked();
        owner.applyNRealState();
    }

    @Override
    public void onEventOccurred(Event evt) {
        handleNRealEvent((DockState) evt);
    }
}
