/*
 * On each provisioning notice, records on ThermalRestrictionManager whether the device is
 * provisioned, then copies that flag into the manager's ready state after 600000 ms, which is ten
 * minutes.
 */
package app.thermal2;

import app.setup.ProvisionReceiverBase;
import app.setup.ProvisionState;
import polling.Event;

class DelayedRefreshListener extends ProvisionReceiverBase {
  @Override public void notifyState(ProvisionState state) {
    ThermalRestrictionManager.setSupported(this.outer, state.isProvisioned());
    ThermalRestrictionManager.getHandler(this.outer).postDelayed(() -> this.refreshLevel(), 600000L);
  }
  @Override public void onEventOccurred(Event event) {
    this.notifyState((ProvisionState) event);
  }
  /**
   * Reads the supported flag when the delay ends, not when it was posted, so a later notice
   * decides the value.
   */
  private void refreshLevel() {
    ThermalRestrictionManager.setReady(this.outer, ThermalRestrictionManager.isSupported(this.outer));
  }
  DelayedRefreshListener(ThermalRestrictionManager outer) {
    this.outer = outer;
  }

  final ThermalRestrictionManager outer;
}
