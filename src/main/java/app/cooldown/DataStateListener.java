/*
 * Copies the enabled flag of each auto-switch state event into the thermal controller and signals
 * a thermal state change so the new value is taken into account.
 */
package app.cooldown;

import app.jalranix.AbstractFiveGProvider;
import app.jalranix.AutoSwitchState;
import polling.Event;

class DataStateListener extends AbstractFiveGProvider {

    final ThermalController owner;

    DataStateListener(ThermalController controller) {
        owner = controller;
    }

    public void handleDataState(AutoSwitchState state) {
        ThermalController.setAutoSwitchEnabled(owner, state.getEnabled());
        ThermalController.notifyThermalStateChanged(owner);
    }

    @Override
    public void onEventOccurred(Event event) {
        handleDataState((AutoSwitchState) event);
    }
}
