/*
 * Passes the AR-active flag of each ArState event to ArModeController.setArState, which forwards
 * it as the "AR" status.
 */
package app.thermal3;

import polling.Event;
import vr.ArState;
import vr.VrStateProviderBase;

class ArListener extends VrStateProviderBase {
    final ArModeController controller;

    public void onVrState(ArState arState) {
        this.controller.setArState(arState.isArActive());
    }

    @Override
    public void onEventOccurred(Event event) {
        this.onVrState((ArState) event);
    }

    ArListener(ArModeController controller) {
        super();
        this.controller = controller;
    }
}
