/*
 * Applies the limiter level as a shift on the AP temperature, where 0 means no shift and levels
 * written as 9xx stand for negative shifts. While paused, applyLevel only stores the level, and
 * enable applies it again.
 */
package app.thermal2;

import android.content.Context;

import com.sec.android.rensarix.thermal.siop.Temperature;

class TemperatureSensorLimiter extends Limiter {
   private int level;
   private boolean paused;
   private int savedLevel;

   public TemperatureSensorLimiter(ThermalRestrictionManager limitManager, Context context) {
      super(limitManager, false, false);
      this.level = 0;
      this.paused = false;
   }

   // Values of the form 9xx stand for a negative shift of xx.
   private int toSiopLevel(int value) {
      // For example, 905 gives -5, 15 stays 15 and 900 gives 0.
      if(value / 100 == 9) {
         value = -(value % 100);
      }

      return value;
   }

   @Override
   public boolean disable() {
      if(!this.paused) {
         // Applying 0 before setting paused makes the shift reset take effect instead of being
         // saved.
         this.savedLevel = this.level;
         this.applyLevel(0);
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
      int current = this.level;
      if(current == 0) {
         current = -1;
      }

      return current;
   }

   @Override
   public void applyLevel(int newLevel) {
      // Negative levels, including -1, mean no shift.
      if(newLevel < 0) {
         newLevel = 0;
      }

      if(this.paused || newLevel != this.level) {
         if(this.paused) {
            this.savedLevel = newLevel;
         }
         else {
            Temperature.AP.setShift(this.toSiopLevel(newLevel));
            this.level = newLevel;
         }
      }
   }

   public String toString() {
      return "TS:" + this.toSiopLevel(this.level);
   }
}
