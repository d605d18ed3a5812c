/*
 * Reads and writes system properties that carry device power state. The two getters return -999 on
 * a user build or when the property is too short. Each setter writes its argument as a string.
 */
package app.power;

import android.os.Build;
import android.os.SystemProperties;

public class DeviceProps {
   private static String cachedBatteryTemp = "";
   private static String cachedPowerState = "";
   private static String cachedTemperature = "";
   /**
    * Computed once at class load. On a user build both getters always return -999.
    */
   private static final boolean isDebugBuild = !"user".equals(Build.TYPE);

   /**
    * One character is enough here; for example, "7" returns 7. A non-numeric value throws
    * NumberFormatException.
    */
   public static int getBatteryLevel() {
      String value = SystemProperties.get("dev.ssrm.bat_level");
      if (isDebugBuild && value != null && value.length() >= 1) {
         int level = Integer.parseInt(value);
         return level;
      } else {
         return -999;
      }
   }

   /**
    * Needs at least two characters, so "5" returns -999 while "35" returns 35. The sensor name is
    * lowercased into the property key, and a null sensor throws NullPointerException.
    */
   public static int getTemperature(String sensor) {
      String value = SystemProperties.get("dev.rensarix.temp." + sensor.toLowerCase());
      if (isDebugBuild && value != null && value.length() >= 2) {
         int temperature = Integer.parseInt(value);
         return temperature;
      } else {
         return -999;
      }
   }

   public static void setInstallStandby(int value) {
      SystemProperties.set("dev.ssrm.app.install.standby", "" + value);
   }

   public static void setTurbo(boolean enabled) {
      SystemProperties.set("dev.ssrm.turbo", enabled ? "true" : "false");
   }

   public static void setCooldownLevel(int level) {
      SystemProperties.set("dev.ssrm.cooldown_level", "" + level);
   }

   public static void setDexoptControl(boolean enabled) {
      SystemProperties.set("sys.dexopt.ctrl", enabled ? "true" : "false");
   }

   public static void setHighPerf(boolean enabled) {
      SystemProperties.set("dev.rensarix.hp", enabled ? "1" : "0");
      enabled = "".equals(SystemProperties.get("dev.rensarix.hp"));
   }

   public static void setLrp(int value) {
      SystemProperties.set("dev.rensarix.lrp", "" + value);
   }

   public static void setLrp2(int value) {
      SystemProperties.set("dev.rensarix.lrp2", "" + value);
   }

   public static void setMstcDisable(int value) {
      SystemProperties.set("dev.rensarix.mstc_disable", "" + value);
   }

   public static void setPst(int value) {
      SystemProperties.set("dev.rensarix.pst", "" + value);
   }

   /**
    * String.format with %s writes the text "null" for a null value.
    */
   public static void setPstSet(String value) {
      SystemProperties.set("dev.ssrm.pst_set", String.format("%s", value));
   }

   public static void setInit(boolean initialized) {
      SystemProperties.set("dev.ssrm.init", initialized ? "1" : "0");
   }

   /**
    * Uses Java's double-to-string form; for example, 2.0 is written as "2.0".
    */
   public static void setVersion(double version) {
      SystemProperties.set("dev.ssrm.version", "" + version);
   }
}
