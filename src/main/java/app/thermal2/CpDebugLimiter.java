/*
 * Two-state limiter (1 on, -1 off). When switched on, it sends a fixed raw OEM RIL request through
 * the telephony service for each subscription id that the restriction manager returns from
 * getAllowedPackages, but only when the PA or CP temperature is more than 20 above AP. disable and
 * enable pause and resume it: while paused, applyLevel only records the wanted state in
 * pendingState, and enable replays it. The telephony binder is looked up lazily and dropped on
 * phone process death or a failed call, so the next switch-on reconnects.
 */
package app.thermal2;

import android.content.Context;
import android.os.RemoteException;
import android.os.ServiceManager;

import app.power.RensarixLog;
import app.thermal.ThermalManager;
import com.android.internal.telephony.ISemTelephony;
import com.sec.android.rensarix.thermal.siop.Temperature;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class CpDebugLimiter extends Limiter {
   private boolean enabled;
   private boolean paused;
   private boolean pendingState;
   private ISemTelephony telephony;
   final ThermalRestrictionManager limitManager;

   CpDebugLimiter(ThermalRestrictionManager limitManager, Context context) {
      super(limitManager, false, false);
      this.limitManager = limitManager;
      this.enabled = false;
      this.pendingState = false;
   }

   /**
    * PhoneDeathRecipient3 calls this with null so that the next switch-on looks the service up
    * again.
    */
   static void setTelephony(CpDebugLimiter limiter, ISemTelephony telephony) {
      limiter.telephony = telephony;
   }

   /**
    * Registers a death recipient on the binder so that a dead phone process clears the cached
    * interface. It returns null when the service is not found, and it still returns the interface
    * if the registration fails.
    */
   private ISemTelephony connectTelephony() {
      ISemTelephony semTelephony = ISemTelephony.Stub.asInterface(ServiceManager.getService("isemtelephony"));
      if(semTelephony == null) {
         ThermalManager.logSetting(this.tag + ":: cannot find telephony service");
      }
      else {
         try {
            semTelephony.asBinder().linkToDeath(new PhoneDeathRecipient3(this), 0);
         }
         catch(RemoteException e) {
            ThermalManager.logSetting((this.tag + ":: failed to register death recipient to telephony service"));
            e.printStackTrace();
         }
      }

      return semTelephony;
   }

   @Override
   public boolean disable() {
      if(!this.paused) {
         // The current state is saved before applying -1, and paused is set only afterwards. This
         // lets the switch-off go through instead of being stored as pending.
         this.pendingState = this.enabled;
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
         this.applyLevel((this.pendingState ? 1 : -1));
         return true;
      }

      return false;
   }

   @Override
   public int getLevel() {
      int b = this.enabled ? 1 : -1;
      return b;
   }

   @Override
   public void applyLevel(int newLevel) {
      boolean b = true;
      if(newLevel != 1) {
         b = false;
      }

      if(this.paused) {
         this.pendingState = b;
         return;
      }

      // enabled is updated before the temperature check. If the check fails, no request is sent,
      // and another level 1 does nothing until a different level is applied first. Switching off
      // sends nothing.
      if(b != this.enabled) {
         this.enabled = b;
         if(b) {
            // Only acts when PA or CP runs more than 20 above AP.
            Temperature ap = Temperature.AP;
            if(Temperature.PA.getRaw() <= ap.getRaw() + 20 && Temperature.CP.getRaw() <= ap.getRaw() + 20) {
               return;
            }

            if(this.telephony == null) {
               this.telephony = this.connectTelephony();
            }

            if(this.telephony != null && ThermalRestrictionManager.getAllowedPackages(this.limitManager) != null) {
               // The request is five bytes: two single bytes, a two-byte short and a final byte.
               ByteArrayOutputStream bytes = new ByteArrayOutputStream();
               DataOutputStream out = new DataOutputStream(bytes);
               try {
                  out.writeByte(7);
                  out.writeByte(18);
                  out.writeShort(5);
                  out.writeByte(131);
                  for(Object subscription: ThermalRestrictionManager.getAllowedPackages(this.limitManager)) {
                     this.telephony.invokeOemRilRequestRawForSubscriber(((int)(((Integer)subscription))), bytes.toByteArray(), new byte[0]);
                  }
               }
               catch(IOException e) {
                  RensarixLog.logEngError("CpDebugMode", "IOException occured during control cp debug mode");
               }
               catch(RemoteException e) {
                  RensarixLog.logEngError("CpDebugMode", "RemoteException occured during control cp debug mode");
                  // Dropping the cached interface makes the next switch-on call connectTelephony
                  // again.
                  this.telephony = null;
               }
               finally {
                  try {
                     out.close();
                     bytes.close();
                  }
                  catch(IOException e) {
                     RensarixLog.logEngError("CpDebugMode", "close fail");
                  }
               }
            }
         }
      }
   }

   @Override
   public String toString() {
      return "CD:" + String.format("%2d", this.getLevel());
   }
}
