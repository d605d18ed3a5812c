/*
 * Manages Linux cpuset ranges in response to screen, app-start, foreground and, if enabled, audio
 * events from the listeners it registers. It reads the starting ranges once at construction,
 * derives the little and big core ranges from sys.perf.hmp, and exposes two Runnables that
 * listeners post on its handlers: one narrows the restricted set after the screen turns off, the
 * other restores the foreground sets after a boost.
 */
package perf.policy;

import android.content.Context;
import android.os.Handler;
import android.os.SystemProperties;

import app.monitor3.MonitorManager;
import app.power.FeatureFlags;
import app.power.SysfsUtil;

public class CpusetController {
   private static final String TAG;
   Context appContext;
   Handler mainHandler;
   Handler delayHandler;
   final String cpusPath = "/dev/cpuset/cpus";
   final String restrictedPath = "/dev/cpuset/restricted/cpus";
   final String backgroundPath = "/dev/cpuset/background/cpus";
   final String audioPath = "/dev/cpuset/audio-app/cpus";
   final String foregroundPath = "/dev/cpuset/foreground/cpus";
   final String foregroundBoostPath = "/dev/cpuset/foreground-boost/cpus";
   final int restrictDelayMs = 10000;
   final int boostDelayMs = 3000;
   boolean restrictActive = false;
   /**
    * Read from the root cpuset, not the restricted one; RestrictedCpusetListener writes it back to
    * the restricted set when the screen turns on.
    */
   String restrictedCpus = null;
   /**
    * Read from the background cpuset and written to the restricted set by restrictRunnable.
    */
   String backgroundCpus = null;
   String audioCpus = null;
   /**
    * Stays null unless the foreground-boost cpuset exists, which disables both the boost and its
    * restore.
    */
   String foregroundCpus = null;
   String bigCoresRange = "0-6";
   private String littleRange = "0-3";
   private String bigRange = "4-7";
   /**
    * Posted with a 10 s delay by RestrictedCpusetListener after the screen turns off.
    */
   Runnable restrictRunnable = () -> {
      this.applyRestricted();
   };
   /**
    * Posted with a 3 s delay by CpusetBoostListener after an app start boost.
    */
   Runnable restoreRunnable = () -> {
      this.applyForegroundBoost();
   };

   static {
      TAG = "p";
   }

   public CpusetController(Context context) {
      this.appContext = context;
      this.parseHmp();
      MonitorManager.getInstance(context).processEvent(new RestrictedCpusetListener(this));
      MonitorManager.getInstance(context).processEvent(new CpusetBoostListener(this));
      MonitorManager.getInstance(context).processEvent(new ForegroundCpusetListener(this));
      if(FeatureFlags.hasAudioAppCpuset) {
         MonitorManager.getInstance(context).processEvent(new AudioCpusetListener(this));
      }

      this.mainHandler = new Handler(this.appContext.getMainLooper());
      this.delayHandler = new Handler(this.appContext.getMainLooper());
      // Each read falls back to the given default if the file is empty or unreadable.
      this.restrictedCpus = this.readCpuset("/dev/cpuset/cpus", "0-7");
      this.backgroundCpus = this.readCpuset("/dev/cpuset/background/cpus", "0-2");
      this.audioCpus = this.readCpuset("/dev/cpuset/audio-app/cpus", "0-7");
      if(SysfsUtil.fileExists("/dev/cpuset/foreground-boost/cpus")) {
         this.foregroundCpus = this.readCpuset("/dev/cpuset/foreground/cpus", "0-7");
      }

   }

   static String getLittleRange(CpusetController controller) {
      return controller.littleRange;
   }

   static String getTag() {
      return TAG;
   }

   // Reads the "<first>:<second>" core counts; a "B" entry swaps the two ranges.
   private void parseHmp() {
      String hmp = SystemProperties.get("sys.perf.hmp", "4:4");
      if(hmp != null && hmp.length() > 0) {
         String[] parts = hmp.split(":");
         int[] coreCounts = new int[]{0, 0};
         boolean swapRanges = false;

         // Only the first two non-"B" positions are parsed; a "B" can appear anywhere and further
         // numbers are ignored. A non-numeric count returns before any range is changed, leaving
         // "0-3" and "4-7".
         for(int index = 0; index < parts.length; ++index) {
            if("B".equals(parts[index])) {
               swapRanges = true;
            } else if(index < 2) {
               try {
                  coreCounts[index] = Integer.parseInt(parts[index]);
               } catch (NumberFormatException e) {
                  return;
               }
            }
         }

         // For "4:4" this gives little "0-3" and big "4-7"; "2:6" gives "0-1" and "2-7"; "1:1"
         // gives "0" and "1"; "4:4:B" yields the same ranges swapped.
         this.littleRange = coreCounts[0] == 1?"0":"0-" + (coreCounts[0] - 1);
         if(coreCounts[1] == 1) {
            this.bigRange = coreCounts[0] + "";
         } else {
            this.bigRange = coreCounts[0] + "-" + (coreCounts[0] + coreCounts[1] - 1);
         }

         if(swapRanges) {
            String previousBig = this.bigRange;
            this.bigRange = this.littleRange;
            this.littleRange = previousBig;
         }
      }

   }

   private void applyRestricted() {
      if(this.backgroundCpus != null) {
         SysfsUtil.writeSysfsWithPolicy(TAG, "/dev/cpuset/restricted/cpus", this.backgroundCpus, false);
      }

   }

   private void applyForegroundBoost() {
      if(this.foregroundCpus != null) {
         SysfsUtil.writeSysfsWithPolicy(TAG, "/dev/cpuset/foreground/cpus", this.foregroundCpus, false);
         if(FeatureFlags.hasForegroundBoostCpuset) {
            SysfsUtil.writeSysfsWithPolicy(TAG, "/dev/cpuset/foreground-boost/cpus", "0-7", false);
         }
      }

   }

   /**
    * A null or empty read both yield the default, so callers get a non-null value whenever the
    * default is not null.
    */
   public String readCpuset(String path, String defaultValue) {
      String value = SysfsUtil.readSysfs(TAG, path);
      return value != null && value.length() != 0?value:defaultValue;
   }
}
