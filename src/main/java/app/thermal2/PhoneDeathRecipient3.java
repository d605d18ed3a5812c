/*
 * Binder death callback for the telephony service. It logs the event and clears the
 * CpDebugLimiter's cached interface so that the limiter reconnects later.
 */
package app.thermal2;

import android.os.IBinder;
import app.thermal.ThermalManager;

class PhoneDeathRecipient3 implements IBinder.DeathRecipient {
   final CpDebugLimiter limiter;

   PhoneDeathRecipient3(CpDebugLimiter limiter) {
      this.limiter = limiter;
   }

   @Override
   public void binderDied() {
      ThermalManager.logSetting(this.limiter.tag + ":: phone process died");
      CpDebugLimiter.setTelephony(this.limiter, null);
   }
}
