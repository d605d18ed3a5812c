/*
 * Writes a level from 0 to 100 to the battery siop_level sysfs file, where 100 means no limit and
 * is reported as -1.
 */
package app.thermal2;

import android.content.Context;
import app.power.SysfsUtil;

class SiopLevelLimiter extends Limiter {
   private final String siopLevelPath;
   private int level;
   private int savedLevel;
   private boolean forced;
   private boolean paused;

   public SiopLevelLimiter(ThermalRestrictionManager limitManager, Context context) {
      super(limitManager, true, true);
      this.siopLevelPath = "/sys/class/power_supply/battery/siop_level";
      this.level = -1;
      this.forced = false;
      this.paused = false;
   }

   /**
    * For example, level 95 stepped up by 10 gives 105, clamped to 100 and returned as -1. Level 30
    * stepped down by 40 gives 0.
    */
   private int clampLevel(int value) {
      if (value < 0) {
         value = 0;
      }

      if (value > 100) {
         value = 100;
      }

      if (value == 100) {
         value = -1;
      }

      return value;
   }

   @Override
   public boolean disable() {
      if (!this.paused) {
         // applyLevel runs before paused is set, so the 100 (no limit) write reaches the file.
         this.savedLevel = this.level;
         this.applyLevel(-1);
         this.paused = true;
         return true;
      } else {
         return false;
      }
   }

   @Override
   public boolean enable() {
      if (this.paused) {
         this.paused = false;
         this.applyLevel(this.savedLevel);
         return true;
      } else {
         return false;
      }
   }

   @Override
   public int getLevel() {
      int current = this.level;
      if (current == 100) {
         current = -1;
      }

      return current;
   }

   @Override
   public int getLevelDown(int step) {
      return this.clampLevel(this.level - step);
   }

   @Override
   public int getLevelUp(int step) {
      return this.clampLevel(this.level + step);
   }

   @Override
   public boolean isBusy() {
      return this.forced;
   }

   @Override
   public void applyLevel(int newLevel) {
      this.setLevel(newLevel, false);
   }

   /**
    * A forced write goes to the file even while paused, but it does not change level. forced stays
    * set until the next call, which keeps isBusy true and makes that next call always write.
    */
   @Override
   public void setLevel(int newLevel, boolean forced) {
      if (newLevel < 0 || newLevel > 100) {
         newLevel = 100;
      }

      // paused is part of the test so that a paused call still records savedLevel, even when it
      // equals level.
      if (newLevel != this.level || this.forced || this.paused) {
         this.forced = forced;
         if (!this.paused || forced) {
            SysfsUtil.writeStringAtPath(this.siopLevelPath, "" + newLevel);
            if (!forced) {
               this.level = newLevel;
            }
         } else {
            this.savedLevel = newLevel;
         }
      }
   }

   public String toString() {
      return "CG:" + String.format("%3d", this.getLevel());
   }
}
