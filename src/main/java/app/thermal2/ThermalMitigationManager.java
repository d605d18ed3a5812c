/*
 * Singleton that lets the user switch off two groups of limiters, brightness and the CP group,
 * which it looks up by name from ThermalRestrictionManager. Each switch-off calls disable on the
 * limiters and creates a marker file under the app's data directory; switching back on calls
 * enable and deletes the file. The constructor checks for the files, so a switch-off persists
 * across restarts. The brightnessLimited and cpLimited flags are true while the matching limiting
 * is off.
 */
package app.thermal2;

import android.content.Context;
import app.power.FeatureFlags;
import app.power.RensarixLog;
import app.power.SysfsUtil;
import app.thermal.ThermalManager;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.stream.Collectors;

public class ThermalMitigationManager {
   private static ThermalMitigationManager instance;
   private boolean brightnessLimited;
   private boolean cpLimited;
   private Limiter brightnessLimiter;
   private List limiters;

   public ThermalMitigationManager(Context context) {
      this.brightnessLimited = false;
      this.cpLimited = false;
      ThermalRestrictionManager limitManager = ThermalRestrictionManager.getInstance(context, null);
      this.brightnessLimiter = limitManager.getRestriction("Brightness");
      // The name list depends on the RAT limiter feature flags. Any null lookups are filtered out,
      // so the list may be shorter than the names or even empty.
      String[] limiterNames = FeatureFlags.USE_RAT_LIMITERS || FeatureFlags.USE_RAT_LIMITERS_ALT ? new String[]{"CpLowMode", "LTE", "NR", "NRscg", "MMW0", "SDR0", "SDR0scg", "LTESub", "NRSub", "NRscgSub"} : new String[]{"CpLowMode", "DLThrot", "ULThrot", "ANT0", "ANT1", "ANT2", "SADisable"};
      this.limiters = Arrays.asList(limiterNames).stream().map((Object name) -> limitManager.getRestriction(((String)name))).filter(Objects::nonNull).collect(Collectors.toList());
      RensarixLog.logInfo("TM limiter size: " + this.limiters.size());
      if(SysfsUtil.fileExists("/data/data/com.sec.android.rensarix/rensarix_brightness_limit_disable")) {
         this.disableBrightnessLimit();
      }

      if(SysfsUtil.fileExists("/data/data/com.sec.android.rensarix/rensarix_lte_fallback_disable")) {
         this.disableCpLimit();
      }
   }

   private void disableBrightnessLimit() {
      Limiter limiter = this.brightnessLimiter;
      if(limiter != null) {
         limiter.disable();
      }

      try {
         new File("/data/data/com.sec.android.rensarix/rensarix_brightness_limit_disable").createNewFile();
      }
      catch(IOException e) {
         e.printStackTrace();
      }

      this.brightnessLimited = true;
      ThermalManager.logSetting(">>> Brightness limit : [OFF]");
   }

   private void disableCpLimit() {
      if(this.limiters.size() > 0) {
         // The return values from disable are ignored.
         this.limiters.forEach((Consumer<Limiter>) Limiter::disable);
      }

      try {
         new File("/data/data/com.sec.android.rensarix/rensarix_lte_fallback_disable").createNewFile();
      }
      catch(IOException e) {
         e.printStackTrace();
      }

      this.cpLimited = true;
      ThermalManager.logSetting(">>> CP Thermal Mitigation : [OFF]");
   }

   private void enableBrightnessLimit() {
      Limiter limiter = this.brightnessLimiter;
      if(limiter != null) {
         limiter.enable();
      }

      // The delete result is ignored; a file that stays behind switches limiting off again at the
      // next construction.
      new File("/data/data/com.sec.android.rensarix/rensarix_brightness_limit_disable").delete();
      this.brightnessLimited = false;
      ThermalManager.logSetting(">>> Brightness limit : [ON]");
   }

   private void enableCpLimit() {
      if(this.limiters.size() > 0) {
         this.limiters.forEach((Consumer<Limiter>) Limiter::enable);
      }

      new File("/data/data/com.sec.android.rensarix/rensarix_lte_fallback_disable").delete();
      this.cpLimited = false;
      ThermalManager.logSetting(">>> CP Thermal Mitigation: [ON]");
   }

   /**
    * Synchronised on the class so that only one instance is created; the context is used only by
    * the first call.
    */
   public static ThermalMitigationManager getInstance(Context context) {
      Class lock = ThermalMitigationManager.class;
      synchronized(lock) {
         if(ThermalMitigationManager.instance == null) {
            ThermalMitigationManager.instance = new ThermalMitigationManager(context);
         }

         return ThermalMitigationManager.instance;
      }
   }

   public boolean isBrightnessLimited() {
      return this.brightnessLimited;
   }

   public boolean isCpLimited() {
      return this.cpLimited;
   }

   /**
    * true switches brightness limiting off, and false switches it back on.
    */
   public void setBrightnessLimit(boolean z) {
      if(z) {
         this.disableBrightnessLimit();
         return;
      }

      this.enableBrightnessLimit();
   }

   public void setCpLimit(boolean z) {
      if(z) {
         this.disableCpLimit();
         return;
      }

      this.enableCpLimit();
   }
}
