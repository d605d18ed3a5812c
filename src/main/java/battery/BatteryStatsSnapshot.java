/*
 * Event carrying the result of one poll: the per-uid records, the device-wide totals and the
 * reason the poll was requested. All three are set once in the constructor and read through
 * getters.
 */
package battery;

import com.android.internal.os.SemDevicePowerInfo;
import com.sec.android.rensarix.common.callback.battery.BatteryStatsUpdateE;

import java.util.ArrayList;

import polling.Event;

public class BatteryStatsSnapshot implements Event {
   /**
    * Raw list of SemUidPowerInfo; getUidPowerList returns this same list, not a copy.
    */
   private ArrayList uidPowerList;
   private SemDevicePowerInfo devicePower;
   private BatteryStatsUpdateE.UpdateReason reason;
   public BatteryStatsSnapshot(ArrayList uidPowerList, SemDevicePowerInfo devicePower, BatteryStatsUpdateE.UpdateReason reason) {
      this.uidPowerList = uidPowerList;
      this.devicePower = devicePower;
      this.reason = reason;
   }

   public ArrayList getUidPowerList() {
      return this.uidPowerList;
   }

   public SemDevicePowerInfo getDevicePower() {
      return this.devicePower;
   }

   public BatteryStatsUpdateE.UpdateReason getReason() {
      return this.reason;
   }
}
