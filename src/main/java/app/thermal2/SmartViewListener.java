/*
 * Watches status events for the one named "SecureSmartView" and copies its boolean value into
 * ThermalComponentTracker as the SVIEW component's level (1 or 0) and active flag. Events with any
 * other name, or a null name, are ignored.
 */
package app.thermal2;

import app.evvotia.SsrmGeneratorBase;
import app.evvotia.SsrmStatus;
import com.sec.android.rensarix.thermal.siop.ComponentInfo;
import polling.Event;

class SmartViewListener extends SsrmGeneratorBase {
  public void handleSecureSmartView(SsrmStatus status) {
    String statusName = status.getName();

    if ((statusName != null) && statusName.equals("SecureSmartView")) {
      boolean value = status.getValue();
      ThermalComponentTracker.getComponentLevels(this.outer)[ComponentInfo.SVIEW.getId()] = value ? 1 : 0;
      ThermalComponentTracker.getActiveComponents(this.outer)[ComponentInfo.SVIEW.getId()] = value;
    }
  }
  @Override public void onEventOccurred(Event event) {
    this.handleSecureSmartView((SsrmStatus) event);
  }
  SmartViewListener(ThermalComponentTracker outer) {
    this.outer = outer;
  }

  final ThermalComponentTracker outer;
}
