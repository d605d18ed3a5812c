/*
 * Copies the provisioned flag of each ProvisionState event into the owning CpuPidPolicy's
 * thermalState field; any other event type fails the cast.
 */
package app.thermal2;

import app.setup.ProvisionReceiverBase;
import app.setup.ProvisionState;

import polling.Event;

class ThermalStateListener extends ProvisionReceiverBase {
    final CpuPidPolicy owner;

    ThermalStateListener(CpuPidPolicy parent) {
        this.owner = parent;
    }

    @Override
    public void notifyState(ProvisionState state) {
        this.owner.thermalState = state.isProvisioned();
    }

    @Override
    public void onEventOccurred(Event evt) {
        this.notifyState((ProvisionState)evt);
    }
}
