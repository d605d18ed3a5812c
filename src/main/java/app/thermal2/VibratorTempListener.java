/*
 * On each temperature snapshot, writes derived temperatures through SurfaceTempReporter.logTemp.
 * RCV2 and SPK2 go to the two amplifier paths unless they read -999. A USB, speaker or battery
 * value goes to the vibrator nodes, chosen by feature flags.
 */
package app.thermal2;

import app.power.FeatureFlags;
import com.sec.android.rensarix.thermal.siop.Temperature;
import polling.Event;
import rensarix.thermal.monitor.ThermalSnapshotListener;
import rensarix.thermal.monitor.ThermalTemperatureSnapshot;

class VibratorTempListener extends ThermalSnapshotListener {
  @Override public void onEventOccurred(ThermalTemperatureSnapshot snapshot) {
    // Adding 5 before dividing by ten rounds non-negative values to the nearest whole, e.g. 347
    // becomes 35 and 344 becomes 34. A reading of -999 is not written.
    this.outer.logTemp(Temperature.RCV2.getProcessedTemp() != -999, this.outer.activePath, (Temperature.RCV2.getProcessedTemp() + 5) / 10);
    this.outer.logTemp(Temperature.SPK2.getProcessedTemp() != -999, this.outer.activePathAlt, (Temperature.SPK2.getProcessedTemp() + 5) / 10);

    {
      // These divisions truncate instead of rounding, so 347 gives 34, and no -999 check is made
      // before they are written.
      int usbTemp = Temperature.USB.getProcessedTemp() / 10;
      int spkTemp = Temperature.SPK2.getProcessedTemp() / 10;
      int batTemp = Temperature.BAT.getRaw() / 10;

      // The first three writes target the same node. When several flag groups are set, the node is
      // written in this order, ending with the battery value.
      this.outer.logTemp(FeatureFlags.vibMaxUsbSpkTemp || FeatureFlags.vibMaxUsbSpkTempSecond, "/sys/class/sec_vib_inputff/control/current_temp", Math.max(usbTemp, spkTemp));
      this.outer.logTemp(FeatureFlags.vibUsbTemp || FeatureFlags.vibUsbTempSecond || FeatureFlags.vibUsbTempThird, "/sys/class/sec_vib_inputff/control/current_temp", usbTemp);
      this.outer.logTemp(FeatureFlags.vibBatTemp || FeatureFlags.vibBatTempSecond, "/sys/class/sec_vib_inputff/control/current_temp", batTemp);
      this.outer.logTemp(FeatureFlags.timedVibBatTemp, "/sys/class/timed_output/vibrator/current_temp", batTemp);
    }
  }
  @Override public void onEventOccurred(Event event) {
    this.onEventOccurred((ThermalTemperatureSnapshot) event);
  }
  VibratorTempListener(SurfaceTempReporter outer) {
    this.outer = outer;
  }

  final SurfaceTempReporter outer;
}
