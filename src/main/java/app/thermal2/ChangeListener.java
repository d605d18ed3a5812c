/*
 * Listens for allowed-network-type events. When NR is allowed, it marks the CP-low and back-off
 * controllers of the ThermalRestrictionManager dirty.
 */
package app.thermal2;

import polling.Event;
import telephony.sim.AllowedNetworkTypesEvent;
import telephony.sim.AllowedNetworkTypesGenerator;

class ChangeListener extends AllowedNetworkTypesGenerator
{
    final ThermalRestrictionManager manager;
    
    ChangeListener(final ThermalRestrictionManager manager) {
        super();
        this.manager = manager;
    }
    
    public void handleEvent(final AllowedNetworkTypesEvent allowedNetworkTypesEvent) {
        // Events without NR allowed change nothing. Each controller is skipped when the manager
        // returns null for it.
        if (allowedNetworkTypesEvent.hasNrAllowed()) {
            if (ThermalRestrictionManager.getCpLowController(this.manager) != null) {
                ThermalRestrictionManager.getCpLowController(this.manager).markDirty();
            }
            if (ThermalRestrictionManager.getBackOffController(this.manager) != null) {
                ThermalRestrictionManager.getBackOffController(this.manager).markDirty();
            }
        }
    }
    
    @Override
    public void onEventOccurred(final Event event) {
        // The generic callback casts, so any event that is not an AllowedNetworkTypesEvent throws
        // ClassCastException here.
        this.handleEvent((AllowedNetworkTypesEvent)event);
    }
}
