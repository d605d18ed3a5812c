/*
 * Raises a BADGE_UPDATE DVFS request when a trigger event arrives while a game-profiled app is in
 * the foreground. BadgeTriggerListener sets pending and calls showBadge, and BadgeSettingListener
 * keeps visible up to date. Unlike BadgeController, a trigger is remembered until it can be
 * served.
 */
package perf.policy;

import android.content.Context;
import android.os.Handler;

import app.hangouts.HangoutsListener;
import app.monitor3.MonitorManager;
import app.power.ServiceHolder;

import com.samsung.android.os.SemDvfsManager;

public class BadgeIndicator {
   private static BadgeIndicator instance;
   static Context appContext;
   static Handler handler;
   private HangoutsListener triggerState = null;
   private BadgeTriggerListener triggerListener = null;
   SemDvfsManager badgeDvfs = null;
   /**
    * Set by each trigger event and cleared only after a request has been acquired.
    */
   boolean pending = false;
   boolean visible = false;
   BadgeSettingListener settingListener;

   public BadgeIndicator(Context context) {
      appContext = context;
      this.settingListener = new BadgeSettingListener(this);
      MonitorManager.getInstance(context).processEvent(this.settingListener);
      this.triggerListener = new BadgeTriggerListener(this);
      MonitorManager.getInstance(context).processEvent(this.triggerListener);
   }

   static void applyPending(BadgeIndicator indicator) {
      indicator.showBadge();
   }

   /**
    * Acts only when visible and pending are both true. If the DVFS object cannot be created,
    * pending stays true and the next trigger retries. On success it reports the status as on,
    * queues BadgeDismissRunnable to report it off 500 ms later, acquires, then clears pending so
    * one trigger gives one request.
    */
   private void showBadge() {
      label32: {
         if(this.visible && this.pending) {
            if(this.badgeDvfs == null) {
               this.badgeDvfs = SemDvfsManager.createInstance(appContext, "BADGE_UPDATE", 21);
            }

            if(this.badgeDvfs == null) {
               break label32;
            }

            if(handler != null) {
               ServiceHolder.forwardStatus("Badge", true);
               handler.postDelayed(new BadgeDismissRunnable(this), 500L);
            }

            this.badgeDvfs.acquire();
            this.pending = false;
         }

         return;
      }

      return;
   }

   public static BadgeIndicator getInstance(Context context, Handler mainHandler) {
      if(instance == null) {
         appContext = context;
         handler = mainHandler;
         instance = new BadgeIndicator(context);
      }

      return instance;
   }
}
