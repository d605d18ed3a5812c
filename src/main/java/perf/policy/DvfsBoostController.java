/*
 * Holds DVFS requests for car mode and for a short minimum-frequency boost. DvfsRequestListener
 * stores the car mode state and DvfsStateListener the boost event; both then call applyDvfs, which
 * recomputes every request from the stored values. Requests are created lazily and reused, and
 * getInstance keeps one controller per process.
 */
package perf.policy;

import android.content.Context;

import app.carmode.CarModeEvent;
import app.carmode.CarModeState;
import app.monitor3.MonitorManager;

import com.samsung.android.os.SemDvfsManager;

public class DvfsBoostController {
   private static DvfsBoostController instance;
   private static Context appContext;
   private CarModeState cpuState = null;
   private DvfsRequestListener requestListener = null;
   private CarModeEvent boostState = null;
   private DvfsStateListener stateListener = null;
   SemDvfsManager coreDvfs = null;
   SemDvfsManager hotplugDvfs = null;
   SemDvfsManager minFreqDvfs = null;
   boolean coreSupported = true;
   private int approximateFrequency;

   public DvfsBoostController(Context context) {
      appContext = context;
      this.requestListener = new DvfsRequestListener(this);
      MonitorManager.getInstance(context).processEvent(this.requestListener);
      this.stateListener = new DvfsStateListener(this);
      MonitorManager.getInstance(context).processEvent(this.stateListener);
   }

   static void setBoostState(DvfsBoostController controller, CarModeEvent event) {
      controller.boostState = event;
   }

   static void setCpuState(DvfsBoostController controller, CarModeState state) {
      controller.cpuState = state;
   }

   static void refreshDvfs(DvfsBoostController controller) {
      controller.applyDvfs();
   }

   /**
    * Nothing is applied until a car mode state has arrived, even if a boost event came first.
    */
   private void applyDvfs() {
      if(this.cpuState==null)
    	  return;
      label42: {
         if(this.cpuState.getCarMode()) {
            // The core request is set to the approximate frequency for index 2; -1 means
            // unsupported, so the object is dropped and hotplug is held off instead. Because
            // coreDvfs stays null in that case, each car-mode-on call creates and probes it again.
            if(this.coreDvfs == null) {
               this.coreDvfs = SemDvfsManager.createInstance(appContext, "AUTO_CPU_CORE", 14);
               this.approximateFrequency = this.coreDvfs.getApproximateFrequency(2);
               this.coreSupported = this.approximateFrequency != -1;
               if(this.coreSupported) {
                  this.coreDvfs.setDvfsValue(this.approximateFrequency);
               } else {
                  this.coreDvfs = null;
               }
            }

            if(this.coreDvfs != null) {
               this.coreDvfs.acquire();
            }

            // Without a core request, keep cores online by disabling hotplug instead.
            if(!this.coreSupported) {
               if(this.hotplugDvfs == null) {
                  this.hotplugDvfs = SemDvfsManager.createInstance(appContext, "AUTO_HOTPLUG_DISABLE", 25);
               }

               if(this.hotplugDvfs != null) {
                  this.hotplugDvfs.acquire();
               }
            }
            break label42;
         }

         // Car mode off releases both requests; any that were never created are skipped.
         if(this.coreDvfs != null) {
            this.coreDvfs.release();
         }

         if(this.hotplugDvfs != null) {
            this.hotplugDvfs.release();
         }
      }

      // Once any boost event has arrived, every later applyDvfs call, including car mode changes,
      // issues another acquire(3000) on the minimum-frequency request.
      if(this.boostState != null) {
         if(this.minFreqDvfs == null) {
            this.minFreqDvfs = SemDvfsManager.createInstance(appContext, "AUTO_CPU_MIN", 12);
            // The frequency for 0.8 is computed once, when the request object is first created.
            int minFrequency = this.minFreqDvfs.getApproximateFrequencyByPercent(0.8D);
            this.minFreqDvfs.setDvfsValue(minFrequency);
         }

         if(this.minFreqDvfs != null) {
            this.minFreqDvfs.acquire(3000);
         }
      }

   }

   /**
    * The first call fixes the context; later calls return the same instance and ignore their
    * argument.
    */
   public static DvfsBoostController getInstance(Context context) {
      if(instance == null) {
         appContext = context;
         instance = new DvfsBoostController(context);
      }

      return instance;
   }
}
