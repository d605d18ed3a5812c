/*
 * Reacts to network-type events by storing the type's label as the last reason in
 * ThermalComponentTracker, counting each change of label, and marking the CP component active
 * unless the label contains "--".
 */
package app.thermal2;

import app.traffic.NetworkInfoBase;
import app.traffic.NetworkType;
import com.sec.android.rensarix.thermal.siop.ComponentInfo;
import polling.Event;

class ComponentPackageListener extends NetworkInfoBase {
  public void handleCpPackage(NetworkType type) {
    String label = type.getLabel();

    // The counter rises only when the label changes, so a run of equal labels counts once; e.g.
    // labels A, A, B after a stored C raise it by two.
    if (!ThermalComponentTracker.getLastReason(this.outer).equals(label)) {
      ThermalComponentTracker.setLastLevel(this.outer, ThermalComponentTracker.getLastLevel(this.outer) + 1);
      ThermalComponentTracker.setLastReason(this.outer, label);
    }

    ThermalComponentTracker.getActiveComponents(this.outer)[ComponentInfo.CP.getId()] = !label.contains("--");
  }
  @Override public void onEventOccurred(Event event) {
    this.handleCpPackage((NetworkType) event);
  }
  ComponentPackageListener(ThermalComponentTracker outer) {
    this.outer = outer;
  }

  final ThermalComponentTracker outer;
}
