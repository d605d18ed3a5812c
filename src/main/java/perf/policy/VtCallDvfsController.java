/*
 * Holds the state VtCallDvfsListener needs: whether the foreground app is a video call app and the
 * lazily created VTCALL_CORE_NUM_MIN DVFS request, reached through static accessors.
 */
package perf.policy;

import android.content.Context;

import app.monitor3.MonitorManager;

import com.samsung.android.os.SemDvfsManager;

public class VtCallDvfsController {
   /**
    * Written by the listener on every foreground app change.
    */
   boolean vtCallActive = false;
   private Context appContext;
   private SemDvfsManager vtDvfs;
   VtCallDvfsListener listener;

   public VtCallDvfsController(Context context) {
      this.appContext = context;
      this.listener = new VtCallDvfsListener(this);
      MonitorManager.getInstance(this.appContext).processEvent(this.listener);
   }

   static Context getContext(VtCallDvfsController controller) {
      return controller.appContext;
   }

   static SemDvfsManager getDvfs(VtCallDvfsController controller) {
      return controller.vtDvfs;
   }

   static void setDvfs(VtCallDvfsController controller, SemDvfsManager dvfs) {
      controller.vtDvfs = dvfs;
   }
}
