/*
 * Maps a limiter level onto an audio parameter through AudioManager.setParameters. Level 1 sends
 * flat motion state 3, and any level of 0 or below sends state 4. The last applied level is kept
 * so getLevel can report it.
 */
package app.thermal2;

import android.content.Context;
import android.media.AudioManager;

class AudioFlatMotionLimiter extends Limiter {
   private final AudioManager audioManager;
   private int level;

   public AudioFlatMotionLimiter(ThermalRestrictionManager limitManager, Context context) {
      super(limitManager, true, true);
      this.audioManager = (AudioManager)context.getSystemService("audio");
   }

   @Override
   public int getLevel() {
      return this.level;
   }

   @Override
   public void applyLevel(int newLevel) {
      // Level starts at 0, so a first applyLevel(0) sends nothing. Levels above 1 leave both the
      // parameter and the stored level unchanged.
      if(this.level != newLevel) {
         if(newLevel <= 1) {
            if(newLevel == 1) {
               AudioManager manager = this.audioManager;
               if(manager != null) {
                  manager.setParameters("l_hw_flat_motion_state=3");
               }
            }
            else {
               AudioManager manager = this.audioManager;
               if(manager != null) {
                  manager.setParameters("l_hw_flat_motion_state=4");
               }
            }

            this.level = newLevel;
         }
      }
   }

   public String toString() {
      return "SC:" + String.format("%2d", this.level);
   }
}
