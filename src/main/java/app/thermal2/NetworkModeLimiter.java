/*
 * Drives one sysfs cooling device for a named network type by writing the level to its cur_state
 * file, bounded by the max_state read at construction. Writes happen only when the level changes
 * and the type is LTE or LTESub or ThermalStatus2 reports throttling. Each write is recorded in
 * ThermalStatus2 and followed by SiopMonitor.getMdmInfo. disable pauses at state 0 and enable
 * restores the saved level; while paused, applyLevel only saves levels.
 */
package app.thermal2;

import android.content.Intent;
import app.power.SysfsUtil;
import app.power.CarrierFeatures;
import device.usage.SiopMonitor;

public class NetworkModeLimiter extends Limiter {
   private final String label;
   private final int maxState;
   private final String networkType;
   private boolean paused;
   private final String statePath;
   private int curState;
   private int savedLevel;
   final ThermalRestrictionManager limitManager;

   public NetworkModeLimiter(ThermalRestrictionManager limitManager, String networkType, String label, String basePath) {
      super(limitManager, false, false);
      this.limitManager = limitManager;
      this.networkType = networkType;
      this.label = label;
      this.statePath = basePath + "/cur_state";
      // A missing or empty max_state leaves maxState at 0, so every level then falls back to 0.
      String maxStateText = SysfsUtil.readFile(basePath + "/max_state");
      if(maxStateText != null && maxStateText.length() != 0) {
         this.maxState = Integer.parseInt(maxStateText);
      }
      else {
         this.maxState = 0;
      }

      String curStateText = SysfsUtil.readFile(basePath + "/cur_state");
      if(curStateText != null && curStateText.length() != 0) {
         this.curState = Integer.parseInt(curStateText);
      }
      else {
         this.curState = 0;
      }
   }

   @Override
   public boolean disable() {
      if(!this.paused) {
         this.savedLevel = this.curState;
         this.applyLevel(-1);
         this.paused = true;
         return true;
      }

      return false;
   }

   @Override
   public boolean enable() {
      if(this.paused) {
         this.paused = false;
         this.applyLevel(this.savedLevel);
         return true;
      }

      return false;
   }

   @Override
   public int getLevel() {
      // State 0 is reported as -1, the same value that applyLevel maps back to 0.
      int current = this.curState;
      if(current == 0) {
         current = -1;
      }

      return current;
   }

   @Override
   public void applyLevel(int newLevel) {
      boolean b = false;
      // For example, with maxState 5, levels -1 and 7 both become 0.
      if(newLevel < 0 || newLevel > this.maxState) {
         newLevel = 0;
      }

      if(this.paused) {
         this.savedLevel = newLevel;
      }
      else if(!(this.networkType.equals("NR") || this.networkType.equals("NRSub")) || newLevel != 0xFE || ThermalRestrictionManager.isPaused(this.limitManager)) {
         if(this.curState != newLevel && (this.networkType.equals("LTE") || this.networkType.equals("LTESub") || ThermalStatus2.isThrottled())) {
            SysfsUtil.writeStringAtPath(this.statePath, "" + newLevel);
            // While the manager is active, the NRscg types also broadcast the change under a
            // permission, with status true only for level 10.
            if(ThermalRestrictionManager.isActive(this.limitManager) && (this.networkType.equals("NRscg") || this.networkType.equals("NRscgSub")) && this.curState != newLevel) {
               Intent intent = new Intent(CarrierFeatures.fromXorArray(new int[]{25, 21, 23, 84, 9, 31, 25, 84, 27, 20, 30, 8, 21, 19, 30, 84, 9, 30, 18, 23, 9, 84, 59, 57, 46, 37, 60, 56, 37, 52, 53, 46, 51, 60, 35}));
               if(newLevel == 10) {
                  b = true;
               }

               intent.putExtra("status", b);
               ThermalRestrictionManager.getContext(this.limitManager).sendBroadcast(intent, "com.samsung.android.permission.SSRM_NOTIFICATION_PERMISSION");
            }

            this.curState = newLevel;
            ThermalStatus2.putFlag(this.networkType, newLevel);
            SiopMonitor.getMdmInfo();
         }
      }
   }

   public String toString() {
      return this.label + ":" + String.format("%2d", this.curState);
   }
}
