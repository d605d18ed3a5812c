/*
 * Stores whether NR is allowed, taken from each allowed-network-types event, on the thermal
 * controller and then signals a thermal state change.
 */
package app.cooldown;

import polling.Event;
import telephony.sim.AllowedNetworkTypesEvent;
import telephony.sim.AllowedNetworkTypesGenerator;

class PowerStateListener extends AllowedNetworkTypesGenerator {

    final ThermalController owner;

    PowerStateListener(ThermalController controller) {
        owner = controller;
    }

    public void handlePowerState(AllowedNetworkTypesEvent event) {
        ThermalController.setNrAllowed(owner, event.hasNrAllowed());
        ThermalController.notifyThermalStateChanged(owner);
    }

    @Override
    public void onEventOccurred(Event event) {
        handlePowerState((AllowedNetworkTypesEvent) event);
    }
}
