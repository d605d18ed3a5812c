/*
 * Sets a Wi-Fi traffic control rule through SemWifiManager.setTCRule for the rule name and code
 * last recorded by the restriction manager. Limits run from 1 to 500, and -1 means none. Moving
 * from no limit to a limit must pass the ambient temperature gate in checkThroughput, unless
 * either named component is active. The applied level and rule are remembered so that repeated
 * identical calls are skipped.
 */
package app.thermal2;

import android.content.Context;

import com.samsung.android.wifi.SemWifiManager;

import app.power.FeatureFlags;
import app.power.RensarixLog;

class WifiP2pLimiter extends Limiter {
   private String lastIface;
   private String lastSsid;
   private int level;
   private int overCount;
   private SemWifiManager wifiManager;
   final int maxCount;
   final ThermalRestrictionManager limitManager;

   public WifiP2pLimiter(ThermalRestrictionManager limitManager, Context context) {
      super(limitManager, true, true);
      this.limitManager = limitManager;
      this.wifiManager = (SemWifiManager)ThermalRestrictionManager.getContext(limitManager).getSystemService("sem_wifi");
      this.level = -1;
      this.lastSsid = "";
      this.lastIface = "";
      this.overCount = 0;
      int threshold = FeatureFlags.SINGLE_P2P_THRESHOLD || FeatureFlags.SINGLE_P2P_THRESHOLD_ALT ? 1 : 3;
      this.maxCount = threshold;
   }

   private int clampLimit(int value) {
      if(value < 1) {
         value = 1;
      }

      if(value > 500) {
         value = 500;
      }

      // 500 is the unlimited value and is returned as -1. For example, 450 plus 100 gives 550,
      // which is clamped to 500 and returned as -1.
      if(value == 500) {
         value = -1;
      }

      return value;
   }

   // A new limit is only allowed after maxCount consecutive checks above 50.
   private boolean checkThroughput(int newLevel) {
      // overCount rises by one per hot call, stops at maxCount and is reset by any cooler call.
      // With maxCount 3, the first two hot calls fail and level stays -1, so the third call
      // passes. Calls that keep or clear a limit reset the count and pass.
      boolean z = true;
      if(newLevel != -1 && this.level == -1) {
         if(ThermalRestrictionManager.getAmbientTemperature(this.limitManager) > 50.0) {
            int count = this.overCount;
            this.overCount = count + (count >= this.maxCount ? 0 : 1);
         }
         else {
            this.overCount = 0;
         }

         if (this.overCount < this.maxCount) z = false;
         return z;
      }

      this.overCount = 0;
      return true;
   }

   @Override
   public int getLevel() {
      return this.level;
   }

   @Override
   public int getLevelDown(int step) {
      // From no limit (-1) the step starts at 500; for example, a step of 100 gives 400.
      int base = 500;
      if(this.level != -1) {
         base = this.level;
      }

      return this.clampLimit(base - step);
   }

   @Override
   public int getLevelUp(int step) {
      int base = this.level;
      if(base == -1) {
         base = 500;
      }

      return this.clampLimit(base + step);
   }

   @Override
   public void applyLevel(int newLevel) {
      String ruleName = ThermalRestrictionManager.getLastRuleName(this.limitManager);
      String ruleCode = ThermalRestrictionManager.getLastRuleCode(this.limitManager);
      // Nothing happens unless the settings engine and Wi-Fi manager exist and both rule strings
      // are non-empty.
      if(SsrmSettingsEngine.getInstance() != null && this.wifiManager != null && ruleCode != null && !ruleCode.equals("") && ruleName != null && !ruleName.equals("")) {
         if(!SsrmSettingsEngine.getInstance().isComponentActive("QuabeBexTransfer") && !SsrmSettingsEngine.getInstance().isComponentActive("QuabeBex")) {
            if(!this.checkThroughput(newLevel)) {
               newLevel = -1;
            }
         }

         if(this.level == newLevel && this.lastSsid.equals(ruleName) && this.lastIface.equals(ruleCode)) {
            return;
         }

         boolean z = newLevel == -1 ? false : true;
         // State is updated only after setTCRule succeeds, so an exception leaves the old values
         // in place and the next call tries again.
         try {
            this.wifiManager.setTCRule(z, ruleCode, newLevel);
            ThermalStatus2.setSecondaryEntry(ruleCode, newLevel);
            this.level = newLevel;
            this.lastSsid = ruleName;
            this.lastIface = ruleCode;
         }
         catch(IllegalStateException e) {
            RensarixLog.logDebugTagged(this.tag, "setWifiP2pTpRestriction:: IllegalStateException " + e);
         }
         catch(Exception e) {
            RensarixLog.logDebugTagged(this.tag, "setWifiP2pTpRestriction:: Exception " + e);
         }
      }
   }

   public String toString() {
      return "WP:" + String.format("%3d", this.level);
   }
}
