/*
 * Copies the active flag from each HMT state event into ThermalComponentTracker, setting the HMT
 * component's level to 1 or 0 and its active flag to match.
 */
package app.thermal2;

import com.sec.android.rensarix.thermal.siop.ComponentInfo;
import polling.Event;
import vr.GearVrState;
import vr.GearVrStateProviderBase;

class HmtStateListener extends GearVrStateProviderBase {
  public void handleHmt(GearVrState state) {
    ThermalComponentTracker.getComponentLevels(this.outer)[ComponentInfo.HMT.getId()] = state.isGearVrActive() ? 1 : 0;
    ThermalComponentTracker.getActiveComponents(this.outer)[ComponentInfo.HMT.getId()] = state.isGearVrActive();
  }
  @Override public void onEventOccurred(Event event) {
    this.handleHmt((GearVrState) event);
  }
  HmtStateListener(ThermalComponentTracker outer) {
    this.outer = outer;
  }

  final ThermalComponentTracker outer;
}
