/*
 * Copies the enabled flag of each LTE fallback state event into the thermal controller and then
 * signals a thermal state change, so the controller works from the new value.
 */
package app.cooldown;

import app.jalranix.AbstractLteFallbackProvider;
import app.jalranix.LteFallbackState;
import polling.Event;

class CallStateListener extends AbstractLteFallbackProvider {

    final ThermalController owner;

    CallStateListener(ThermalController controller) {
        owner = controller;
    }

    public void handleCallState(LteFallbackState state) {
        ThermalController.setLteFallbackEnabled(owner, state.getEnabled());
        ThermalController.notifyThermalStateChanged(owner);
    }

    @Override
    public void onEventOccurred(Event event) {
        handleCallState((LteFallbackState) event);
    }
}
