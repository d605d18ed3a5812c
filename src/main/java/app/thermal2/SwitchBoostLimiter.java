/*
 * Turns any level other than -1 into a smart bonding disable flag on SiopBroadcaster and asks it
 * to broadcast. This happens only when the level changes.
 */
package app.thermal2;

class SwitchBoostLimiter extends Limiter {
   private int level = -1;

   public SwitchBoostLimiter(ThermalRestrictionManager limitManager) {
      super(limitManager, false, false);
   }

   @Override
   public int getLevel() {
      return this.level;
   }

   @Override
   public void applyLevel(int newLevel) {
      if (this.level == newLevel) {
         return;
      } else {
         SiopBroadcaster.setSmartBondingDisable(newLevel != -1);
         SiopBroadcaster.requestBroadcast();
         this.level = newLevel;
      }
   }

   public String toString() {
      return "SB:" + String.format("%2d", this.level);
   }
}
