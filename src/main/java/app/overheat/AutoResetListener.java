/*
 * Copies each ProvisionState it receives into the monitor's autoResetPending flag, which
 * ScreenStateListener requires to be true before monitoring may start.
 */
package app.overheat;

import app.setup.ProvisionReceiverBase;
import app.setup.ProvisionState;

import polling.Event;

class AutoResetListener extends ProvisionReceiverBase {

    OverheatMonitor monitor;

    AutoResetListener(OverheatMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void onEventOccurred(Event event) {
        notifyState((ProvisionState)event);
    }

    @Override
    public void notifyState(ProvisionState state) {
        monitor.autoResetPending = state.isProvisioned();
    }
}
