/*
 * Writes the limiter level as text to the battery siop_event sysfs file, and writes only when the
 * level changes.
 */
package app.thermal2;

import android.content.Context;
import app.power.SysfsUtil;

class CpEventLimiter extends Limiter {
   private final String siopEventPath;
   private int level;

   public CpEventLimiter(ThermalRestrictionManager limitManager, Context context) {
      super(limitManager, false, false);
      this.siopEventPath = "/sys/class/power_supply/battery/siop_event";
      // Starting at -1 means the first applyLevel, even of 0, always writes the file.
      this.level = -1;
   }

   @Override
   public int getLevel() {
      int current = this.level;
      // 0 is reported as -1, matching applyLevel turning negatives into 0.
      if (current == 0) {
         current = -1;
      }

      return current;
   }

   @Override
   public void applyLevel(int newLevel) {
      if (newLevel < 0) {
         newLevel = 0;
      }

      if (this.level != newLevel) {
         SysfsUtil.writeStringAtPath(this.siopEventPath, "" + newLevel);
         this.level = newLevel;
      }
   }

   public String toString() {
      return "CE:" + String.format("%2d", this.getLevel());
   }
}
