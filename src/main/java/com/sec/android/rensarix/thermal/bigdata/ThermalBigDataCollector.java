/*
 * Singleton hub that collects overheat statistics for one reporting period. The temperature,
 * charging, NR and camera listeners write into its package-visible ElapsedTimer fields and its
 * maxima, and report() reads them back. The constructor hands each listener to
 * MonitorManager.processEvent. When limitStatEnabled is set, it also attaches the LimitStatBigData
 * instance whose JSON is appended to the report. report() logs the record under the BIG tag, sends
 * it through OverheatMonitor.sendSecReport as OVHT data and then calls reset(), so each report
 * starts a fresh period.
 */
package com.sec.android.rensarix.thermal.bigdata;

import android.content.Context;
import android.os.SystemClock;
import app.monitor3.MonitorManager;
import app.power.FeatureFlags;
import app.thermal.ThermalManager;

public class ThermalBigDataCollector {
  private static ThermalBigDataCollector instance;
  
  /**
   * Maxima start at -999 and are raised by TemperatureEventListener, which stores a reading only
   * when it exceeds the current value; reset() returns them to -999.
   */
  private int maxLrpTemp = -999;
  private int maxApTemp = -999;
  private int maxBatTemp = -999;
  private int maxUsbTemp = -999;
  private int maxChgTemp = -999;
  private int maxPaTemp = -999;
  private int maxCpTemp = -999;
  private int maxMmwTemp = -999;
  private int maxWifiTemp = -999;
  private int maxCfTemp = -999;
  private int maxBlkTemp = -999;
  private int maxSubbatTemp = -999;
  
  /**
   * Stays null unless FeatureFlags.limitStatEnabled was set when the constructor ran; report()
   * checks for null before appending its JSON.
   */
  private LimitStatBigData screenStateHandler = null;

  /**
   * The threshold-named timers are driven by TemperatureEventListener and perfDownTime by
   * setPerfDown. The rest are driven by the NR, charging and camera listeners.
   */
  ElapsedTimer duration43 = new ElapsedTimer();
  ElapsedTimer duration45 = new ElapsedTimer();
  ElapsedTimer duration48 = new ElapsedTimer();
  
  ElapsedTimer perfDownTime = new ElapsedTimer();
  ElapsedTimer nrAvailableTime = new ElapsedTimer();
  ElapsedTimer nrActiveTime = new ElapsedTimer();
  ElapsedTimer chargingTime = new ElapsedTimer();
  ElapsedTimer cameraUsingTime = new ElapsedTimer();

  /**
   * Field initializers run before the constructor body, so these listeners, each holding this
   * collector, already exist when the constructor passes them to MonitorManager.
   */
  private TemperatureEventListener temperatureListener = new TemperatureEventListener(this);
  private ChargingEventListener chargingListener = new ChargingEventListener(this);
  private NrEventListener nrListener = new NrEventListener(this);
  private CameraEventListener cameraListener = new CameraEventListener(this);
  
  // getters/setters
  int getMaxLrpTemp() { return maxLrpTemp; }
  int getMaxApTemp() { return maxApTemp; }
  int getMaxBatTemp() { return maxBatTemp; }
  int getMaxUsbTemp() { return maxUsbTemp; }
  int getMaxChgTemp() { return maxChgTemp; }
  int getMaxPaTemp() { return maxPaTemp; }
  int getMaxCpTemp() { return maxCpTemp; }
  int getMaxMmwTemp() { return maxMmwTemp; }
  int getMaxWifiTemp() { return maxWifiTemp; }
  int getMaxCfTemp() { return maxCfTemp; }
  int getMaxBlkTemp() { return maxBlkTemp; }
  int getMaxSubbatTemp() { return maxSubbatTemp; }  
  
  void setMaxLrpTemp(int aInput) { this.maxLrpTemp = aInput; }
  void setMaxApTemp(int aInput) { this.maxApTemp = aInput; }
  void setMaxBatTemp(int aInput) { this.maxBatTemp = aInput; }
  void setMaxUsbTemp(int aInput) { this.maxUsbTemp = aInput; }
  void setMaxChgTemp(int aInput) { this.maxChgTemp = aInput; }
  void setMaxPaTemp(int aInput) { this.maxPaTemp = aInput; }
  void setMaxCpTemp(int aInput) { this.maxCpTemp = aInput; }
  void setMaxMmwTemp(int aInput) { this.maxMmwTemp = aInput; }
  void setMaxWifiTemp(int aInput) { this.maxWifiTemp = aInput; }
  void setMaxCfTemp(int aInput) { this.maxCfTemp = aInput; }
  void setMaxBlkTemp(int aInput) { this.maxBlkTemp = aInput; }
  void setMaxSubbatTemp(int aInput) { this.maxSubbatTemp = aInput; }   

  /**
   * Lazily creates the single instance under the class lock; later calls return that instance and
   * ignore aContext. The constructor is also public, so other instances can be built directly.
   */
  public static synchronized ThermalBigDataCollector getInstance(Context aContext){
    if(instance == null) instance = new ThermalBigDataCollector(aContext);
    return instance;
  }

  public ThermalBigDataCollector(Context aContext) {
    MonitorManager manager = MonitorManager.getInstance(aContext);
    manager.processEvent(temperatureListener);
    manager.processEvent(chargingListener);
    manager.processEvent(nrListener);
    manager.processEvent(cameraListener);
   
    if(FeatureFlags.limitStatEnabled) this.screenStateHandler = LimitStatBigData.getInstance(aContext);
  }

  void report() {
    StringBuilder sb = new StringBuilder();

    // One timestamp is shared by every getTotal call, so all durations in the record are measured
    // up to the same instant.
    long now = SystemClock.elapsedRealtime();
    sb.append(("\"OVHT_DURATION_43\":\"" + duration43.getTotal(now) + "\","));
    sb.append(("\"OVHT_DURATION_45\":\"" + duration45.getTotal(now) + "\","));
    sb.append(("\"OVHT_DURATION_48\":\"" + duration48.getTotal(now) + "\","));
    sb.append(("\"PERF_DOWN_TIME\":\"" + perfDownTime.getTotal(now) + "\","));
    sb.append(("\"MAX_LRP_TEMP\":\"" + maxLrpTemp + "\","));
    sb.append(("\"MAX_AP_TEMP\":\"" + maxApTemp + "\","));
    sb.append(("\"MAX_BAT_TEMP\":\"" + maxBatTemp + "\","));
    sb.append(("\"MAX_USB_TEMP\":\"" + maxUsbTemp + "\","));
    sb.append(("\"MAX_CHG_TEMP\":\"" + maxChgTemp + "\","));
    sb.append(("\"MAX_PA_TEMP\":\"" + maxPaTemp + "\","));
    sb.append(("\"MAX_CP_TEMP\":\"" + maxCpTemp + "\","));
    sb.append(("\"MAX_MMW_TEMP\":\"" + maxMmwTemp + "\","));
    sb.append(("\"MAX_WIFI_TEMP\":\"" + maxWifiTemp + "\","));
    sb.append(("\"MAX_CF_TEMP\":\"" + maxCfTemp + "\","));
    sb.append(("\"MAX_BLK_TEMP\":\"" + maxBlkTemp + "\","));
    sb.append(("\"MAX_SUBBAT_TEMP\":\"" + maxSubbatTemp + "\","));
    sb.append(("\"NR_AVAILABLE_TIME\":\"" + nrAvailableTime.getTotal(now) + "\","));
    sb.append(("\"NR_ACTIVE_TIME\":\"" + nrActiveTime.getTotal(now) + "\","));
    sb.append(("\"CHARGING_TIME\":\"" + chargingTime.getTotal(now) + "\","));
    // The last built-in pair omits the trailing comma; the LimitStat JSON, when present, is joined
    // with its own leading comma.
    sb.append(("\"CAMERA_USING_TIME\":\"" + cameraUsingTime.getTotal(now) + "\""));
    if(screenStateHandler != null) sb.append("," + screenStateHandler.toJson());
    
    ThermalManager.logWithTag("BIG", "OVHT(HQM) {" + sb.toString() + "}");
    
    OverheatMonitor.sendSecReport(OverheatBigDataGenerator.OverheatData.OVHT, "1.0", sb.toString());

    reset();
  }

  /**
   * CameraEventListener calls this on each camera event. true starts perfDownTime and false stops
   * it, at the current elapsed-realtime stamp.
   */
  public void setPerfDown(boolean status){

    long ts = SystemClock.elapsedRealtime();
    
    if (status) {
      perfDownTime.start(ts);
    } else {
      perfDownTime.stop(ts);
    }
  }

  /**
   * Clears every timer and maximum but leaves the listeners and screenStateHandler in place.
   */
  void reset() {
    duration43.reset();
    duration45.reset();
    duration48.reset();
    
    perfDownTime.reset();
    nrAvailableTime.reset();
    nrActiveTime.reset();
    chargingTime.reset();
    cameraUsingTime.reset();

    maxLrpTemp = -999;
    maxApTemp = -999;
    maxBatTemp = -999;
    maxUsbTemp = -999;
    maxChgTemp = -999;
    maxPaTemp = -999;
    maxCpTemp = -999;
    maxMmwTemp = -999;
    maxWifiTemp = -999;
    maxCfTemp = -999;
    maxBlkTemp = -999;
    maxSubbatTemp = -999;
  }
}
