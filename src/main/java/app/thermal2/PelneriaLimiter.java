/*
 * Two-state limiter: any level other than -1 turns the limit on. Each change of state is broadcast
 * through EventRegistry, with the new state in the isLimit extra.
 */
package app.thermal2;

import android.content.Intent;
import app.power.EventRegistry;

class PelneriaLimiter extends Limiter {
   private boolean limited;
   final ThermalRestrictionManager limitManager;

   public PelneriaLimiter(ThermalRestrictionManager limitManager) {
      super(limitManager, false, false);
      this.limitManager = limitManager;
      this.limited = false;
   }

   @Override
   public int getLevel() {
      byte b = -1;
      if(this.limited) {
         b = 1;
      }

      return b;
   }

   @Override
   public void applyLevel(int newLevel) {
      boolean b = newLevel != -1;
      // Repeated calls with the same on or off state send nothing, so levels 2 then 5, for
      // example, yield one broadcast.
      if(this.limited == b) {
         return;
      }
      else {
         this.limited = b;
         Intent intent = new Intent();
         intent.putExtra("isLimit", this.limited);
         intent.setAction("com.sec.android.app.rensarix.PELNERIA_LIMIT");
         EventRegistry.getInstance(ThermalRestrictionManager.getContext(this.limitManager)).sendBroadcast(intent);
      }
   }

   public String toString() {
      return "TB:" + String.format("%2d", this.getLevel());
   }
}
