/*
 * Accumulates one reporting period of heat statistics: NC and Tot durations added by index, and
 * running maxima of raw sensor readings and an IFPMIC current sampled by updateMaxTherms. report()
 * serializes everything as quoted key/value pairs and logs them under the BIG tag wrapped in
 * braces. It sends the unwrapped string through OverheatMonitor.sendSecReport as HEAT data and
 * then calls reset(), so each report covers only the samples taken since the previous one.
 */
package com.sec.android.rensarix.thermal.bigdata;

import app.power.FeatureFlags;
import app.thermal.ThermalManager;
import com.sec.android.rensarix.thermal.siop.Temperature;

public class HeatBigDataRecord {
  final String tag = "OverheatBigData:HEAT(HQM)";
  
  /**
   * Index i of ncTypeNames and totTypeNames labels ncDurations[i] and totDurations[i] in report();
   * all four arrays have length 4.
   */
  static final String[] ncTypeNames = {
      "OVHT_TYPE_NC1", "OVHT_TYPE_NC2", "OVHT_TYPE_NC3", "OVHT_TYPE_NC4"
  };
  static final String[] totTypeNames = {
      "OVHT_TYPE_Tot1", "OVHT_TYPE_Tot2", "OVHT_TYPE_Tot3", "OVHT_TYPE_Tot4"
  };
  
  long [] ncDurations = new long[4];
  long [] totDurations = new long[4];
  
  int maxApTherm   = -999;
  int maxChgTherm  = -999;
  int maxPaTherm   = -999;
  int maxBatTherm  = -999;
  int maxUsbTherm  = -999;
  int maxWifiTherm = -999;
  int maxNrTherm   = -999;
  int maxAnt0Therm = -999;
  int maxAnt1Therm = -999;
  
  int maxIfpmicCur = 0;
  
  int maxAmbTemp = -999;
  int maxAmb2Temp = -999;
  
  /**
   * index must be 0 to 3, or ArrayIndexOutOfBoundsException is thrown; durations keep adding up
   * until reset().
   */
  void addNcDuration(int index, long duration) {
    ncDurations[index] += duration;
  }
  void addTotDuration(int index, long duration) {
    totDurations[index] += duration;
  }
  
  /**
   * Each maximum starts at -999, so the first reading above -999 replaces it. For example, a raw
   * AP reading of 350 against -999 stores 350, and a later 320 leaves 350 in place.
   */
  void updateMaxTherms(int ifpmicCur) {
    maxApTherm  = (maxApTherm  < Temperature.AP.getRaw())  ? Temperature.AP.getRaw() : maxApTherm;
    maxChgTherm = (maxChgTherm < Temperature.CHG.getRaw()) ? Temperature.CHG.getRaw() : maxChgTherm;
    maxPaTherm  = (maxPaTherm  < Temperature.PA.getRaw())  ? Temperature.PA.getRaw() : maxPaTherm;
    maxBatTherm = (maxBatTherm < Temperature.BAT.getRaw()) ? Temperature.BAT.getRaw() : maxBatTherm;
    maxUsbTherm = (maxUsbTherm < Temperature.USB.getRaw()) ? Temperature.USB.getRaw() : maxUsbTherm;
    maxWifiTherm = (maxWifiTherm < Temperature.WIFI.getRaw()) ? Temperature.WIFI.getRaw() : maxWifiTherm;
    if (FeatureFlags.nrThermFromCp) {
      maxNrTherm = (maxNrTherm < Temperature.CP.getRaw()) ? Temperature.CP.getRaw() : maxNrTherm;
    }
    // When both NR flags are set, maxNrTherm becomes the largest of the CP reading, the CPTHM
    // reading and the previous maximum.
    if (FeatureFlags.nrThermFromCpThm) {
      maxNrTherm = (maxNrTherm < Temperature.CPTHM.getRaw()) ? Temperature.CPTHM.getRaw() : maxNrTherm;
    }
    
    maxAmbTemp = (maxAmbTemp < Temperature.AMB.getRaw()) ? Temperature.AMB.getRaw() : maxAmbTemp;
    maxAmb2Temp = (maxAmb2Temp < Temperature.AMB2.getRaw()) ? Temperature.AMB2.getRaw() : maxAmb2Temp;
    if(maxIfpmicCur < ifpmicCur){
      maxIfpmicCur = ifpmicCur;
    }
  }
  
  void reset() {
    ncDurations = new long[4];
    totDurations = new long[4];
    
    maxApTherm = -999;
    maxChgTherm = -999;
    maxPaTherm = -999;
    maxBatTherm = -999;
    maxUsbTherm = -999;
    maxWifiTherm = -999;
    maxNrTherm = -999;
    maxAnt0Therm = -999;
    maxAnt1Therm = -999;
    
    maxAmbTemp = -999;
    maxAmb2Temp = -999;
    
    maxIfpmicCur = 0;
  }
  
  void report() {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < 4; i++) {
      sb.append(("\"" + ncTypeNames[i] + "\":\"" + ncDurations[i] + "\","));
      sb.append(("\"" + totTypeNames[i] + "\":\"" + totDurations[i] + "\","));
    }
    
    sb.append(("\"MAX_AP_THERM\":\"" + maxApTherm + "\","));
    sb.append(("\"MAX_CHG_THERM\":\"" + maxChgTherm + "\","));
    sb.append(("\"MAX_PA_THERM\":\"" + maxPaTherm + "\","));
    sb.append(("\"MAX_BAT_THERM\":\"" + maxBatTherm + "\","));
    sb.append(("\"MAX_USB_THERM\":\"" + maxUsbTherm + "\","));
    sb.append(("\"MAX_WIFI_THERM\":\"" + maxWifiTherm + "\","));
    
    if (FeatureFlags.nrThermFromCp || FeatureFlags.nrThermFromCpThm) {
      sb.append(("\"MAX_NR_THERM\":\"" + maxNrTherm + "\","));
    }
    
    if (FeatureFlags.nrThermFromCpThm) {
      sb.append(("\"MAX_ANT0_THERM\":\"" + maxAnt0Therm + "\","));
      sb.append(("\"MAX_ANT1_THERM\":\"" + maxAnt1Therm + "\","));
    }
    
    sb.append(("\"MAX_AMB_TEMP\":\"" + maxAmbTemp + "\","));
    sb.append(("\"MAX_AMB2_TEMP\":\"" + maxAmb2Temp + "\","));
    // The last pair has no trailing comma, so the braces added in the log line close the list
    // directly after it.
    sb.append(("\"MAX_IFPMIC_CUR\":\"" + maxIfpmicCur + "\""));
    ThermalManager.logWithTag("BIG", "HEAT(HQM) {" + sb.toString() + "}");
    
    OverheatMonitor.sendSecReport(OverheatBigDataGenerator.OverheatData.HEAT, "1.0", sb.toString());
    
    reset();
  }
}
