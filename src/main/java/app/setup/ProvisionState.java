/*
 * Event value carrying the provisioned flag computed by ProvisionMonitor, set in the constructor
 * and read through isProvisioned.
 */
package app.setup;

import polling.Event;

public class ProvisionState implements Event {

    private boolean provisioned;

    public ProvisionState(boolean provisioned) {
        this.provisioned = provisioned;
    }

    public boolean isProvisioned() {
        return provisioned;
    }
}
