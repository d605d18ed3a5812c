/*
 * SiopLevelBroadcaster hands this to its sensor checker as the second callback. It clears the
 * broadcaster's sensing flag and, when the checker's sensor value is non-empty, logs it under the
 * tag "POC".
 */
package app.thermal2;

import app.thermal.ThermalManager;

class SensorLogOffRunnable implements Runnable {
  @Override public void run() {
    SiopLevelBroadcaster.updateSensing(this.outer, false);

    if ((SiopLevelBroadcaster.getChecker(this.outer) != null) && (SiopLevelBroadcaster.getChecker(this.outer).getSensorValue() != null) && SiopLevelBroadcaster.getChecker(this.outer).getSensorValue().length() > 0) {
      ThermalManager.logWithTag("POC", SiopLevelBroadcaster.getChecker(this.outer).getSensorValue());
    }
  }
  SensorLogOffRunnable(SiopLevelBroadcaster outer) {
    this.outer = outer;
  }

  final SiopLevelBroadcaster outer;
}
