/*
 * Turns each package-config-changed broadcast into a PackageConfigEvent holding a map from package
 * name to PerformanceLevel. Each entry comes from a SemPackageConfiguration in the configArray
 * extra whose category is 1. Its surface scaling is read directly, and the CPU, GPU and
 * temperature values are parsed from a JSON performance policy. The minimum percentages come from
 * a nested JSON string inside that policy.
 */
package game.events;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;

import com.samsung.android.game.SemPackageConfiguration;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.power.PerformanceLevel;
import polling.BroadcastEventGenerator;

public class PackageConfigReceiver extends BroadcastEventGenerator {
  @Override
  public String resetForceLog() {
    return PackageConfigReceiver.class.getName();
  }
  
  @Override
  public IntentFilter createFilter() {
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction("com.sec.android.rensarix.PKG_CONFIG_CHANGED");
    return intentFilter;
  }
  
  @Override
  public PackageConfigEvent createEvent(Context paramContext, Intent paramIntent) {
    Bundle bundle = paramIntent.getExtras();
    // Stays null unless configArray is present and non-empty, so listeners can receive a null map.
    ConcurrentHashMap concurrentHashMap = null;
    if (bundle != null) {
      Parcelable[] arrayOfParcelable = bundle.getParcelableArray("configArray");
      if (arrayOfParcelable != null && arrayOfParcelable.length > 0) {
        concurrentHashMap = new ConcurrentHashMap();
        for (int b = 0; b < arrayOfParcelable.length; b++) {
          SemPackageConfiguration semPackageConfiguration = (SemPackageConfiguration)arrayOfParcelable[b];
          // Entries that are null or have any other category are skipped, and a later entry for
          // the same package replaces an earlier one.
          if (semPackageConfiguration != null && semPackageConfiguration.getCategory() == 1) {
            String packageName = semPackageConfiguration.getPackageName();
            float scaling = semPackageConfiguration.getDynamicSurfaceScaling();
            String policy = semPackageConfiguration.getPerformancePolicyForSsrm();
            // Each value defaults to 0, or to null for the governor setting, when the policy or
            // key is missing or the JSON cannot be parsed.
            int cpuLevel = 0;
            int gpuLevel = 0;
            int shiftTemperature = 0;
            int cpuMinPercent = 0;
            int gpuMinPercent = 0;
            String governorSetting = null;
            JSONObject jSONObject = null;
            if (policy != null) {
              try {
                jSONObject = new JSONObject(policy);
              } catch (JSONException jSONException) {
                jSONException.printStackTrace();
              } 
            } 
            if (jSONObject != null) {
              if (jSONObject.has("cpu_level"))
                cpuLevel = jSONObject.optInt("cpu_level", 0); 
              if (jSONObject.has("gpu_level"))
                gpuLevel = jSONObject.optInt("gpu_level", 0); 
              if (jSONObject.has("shift_temperature"))
                shiftTemperature = jSONObject.optInt("shift_temperature", 0); 
              // game_sdk_setting holds JSON as a string, so it is parsed a second time. For
              // example, {"cpu_min_percent":50} gives cpuMinPercent 50 and leaves gpuMinPercent at
              // 0.
              if (jSONObject.has("game_sdk_setting")) {
                String sdkSetting = jSONObject.optString("game_sdk_setting");
                if (sdkSetting != null) {
                  JSONObject jSONObject1 = null;
                  try {
                    jSONObject1 = new JSONObject(sdkSetting);
                  } catch (JSONException jSONException) {
                    jSONException.printStackTrace();
                  } 
                  if (jSONObject1 != null) {
                    if (jSONObject1.has("cpu_min_percent"))
                      cpuMinPercent = jSONObject1.optInt("cpu_min_percent"); 
                    if (jSONObject1.has("gpu_min_percent"))
                      gpuMinPercent = jSONObject1.optInt("gpu_min_percent"); 
                  } 
                } 
              } 
              if (jSONObject.has("governor_setting"))
                governorSetting = jSONObject.optString("governor_setting", null); 
            } 
            // Example: the policy {"cpu_level":2,"gpu_level":1} with no other keys yields cpuLevel
            // 2, gpuLevel 1, and zeros for the temperature and both percentages.
            PerformanceLevel performanceLevel = new PerformanceLevel(packageName, scaling, cpuLevel, gpuLevel, shiftTemperature, cpuMinPercent, gpuMinPercent);
            performanceLevel.setPackageName(governorSetting);
            concurrentHashMap.put(packageName, performanceLevel);
          } 
        } 
      } 
    } 
    return new PackageConfigEvent(concurrentHashMap);
  }
}
