/*
 * Copies provisioning state into the controller's provisioned flag. checkTargets does nothing
 * while that flag is false.
 */
package overheat;

import app.setup.ProvisionReceiverBase;
import app.setup.ProvisionState;
import polling.Event;

class DexSupportListener extends ProvisionReceiverBase {
    
    final OverheatController controller;
    
    DexSupportListener(OverheatController overheatController) {
        controller = overheatController;
    }
    
    @Override
    public void notifyState(ProvisionState provisionState) {
        controller.provisioned = provisionState.isProvisioned();
    }
    
    @Override
    public void onEventOccurred(Event event) {
        // Events delivered here are taken to be ProvisionState; any other type fails the cast with
        // ClassCastException.
        notifyState((ProvisionState) event);
    }
    
}
