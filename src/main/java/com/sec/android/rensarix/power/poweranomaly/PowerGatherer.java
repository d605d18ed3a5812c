/*
 * Base for power gatherers: each instance creates four listeners that call back into its empty
 * hook methods, which subclasses override. The charging flag, plug type and charge level are
 * static, so every gatherer shares them, and ChargingStateListener2 updates them. Construction
 * reads the current plug state from the sticky battery broadcast. Helper methods check file paths
 * and parse integer counts.
 */
package com.sec.android.rensarix.power.poweranomaly;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import batterystats3.BatteryStatsBase;
import batterystats3.BatteryStatsData;
import batterystats.BatteryStatusGeneratorBase;
import R.DateChangedResult;
import R.DateReceiverBase;
import R.TimeReceiverBase;
import R.TimeSetResult;
import app.monitor3.MonitorManager;
import app.power.RensarixLog;
import app.power.SysfsUtil;

import java.io.File;

public abstract class PowerGatherer
{
  protected static boolean charging;
  /**
   * Both stay -1 until the first ChargeEvent supplies a plug type and level.
   */
  protected static int pluggedType = -1;
  protected static int chargeLevel = -1;
  protected Context context;
  protected PowerAnomalyManager host;
  protected Controllers controller;
  protected MonitorManager settings;
  protected String tag = "BarTender:Gatherer";
  /**
   * Per-instance copy of the static charging flag taken at construction; later setCharging calls
   * do not change it.
   */
  protected boolean isCharging = false;
  protected BatteryStatsBase batteryListener = new GathererEventListener(this);
  protected BatteryStatusGeneratorBase chargingListener = new ChargingStateListener2(this);
  protected TimeReceiverBase responseListener = new ActionResponseListener(this);
  protected DateReceiverBase eventListener = new ActionEventListener(this);
  
  protected PowerGatherer(PowerAnomalyManager host, String name)
  {
    // For example, name "Top" makes the tag "BarTender:Gatherer:Top".
    this.tag = (this.tag + ":" + name);
    this.context = host.context;
    this.host = host;
    this.controller = host.batteryMonitor;
    this.settings = MonitorManager.getInstance(this.context);
    // This call reads context, so it must follow the assignments above.
    initChargingState();
  }
  
  protected static void setPluggedType(int pluggedType)
  {
    PowerGatherer.pluggedType = pluggedType;
  }
  
  void onBatteryEvent(BatteryStatsData data) {}
  
  void onActionEvent(DateChangedResult result) {}
  
  void onActionResponse(TimeSetResult result) {}
  
  public static void setCharging(boolean charging)
  {
    PowerGatherer.charging = charging;
  }
  
  protected String getExistingPath(String path)
  {
    File file = new File(path);
    if ((file.exists()) && (file.canRead())) {
      return file.getAbsolutePath();
    }
    return null;
  }
  
  /**
   * The content is trimmed before parsing, so "17\n" gives 17, while unreadable or non-numeric
   * content gives -1.
   */
  protected int readCount(String path)
  {
    String content = SysfsUtil.readFile(path);
    if (content != null) {
      try
      {
        return Integer.parseInt(content.trim());
      }
      catch (NumberFormatException e)
      {
        RensarixLog.logDebugTagged(this.tag, "getCount : NumberFormatException " + e);
      }
    }
    return -1;
  }
  
  void onChargingChanged() {}
  
  protected void initChargingState()
  {
    // With a null receiver the call returns the sticky battery intent without subscribing; a
    // missing plugged extra reads as 0, meaning not charging.
    Intent batteryStatus = this.context.registerReceiver(null, new IntentFilter("android.intent.action.BATTERY_CHANGED"));
    setCharging(batteryStatus.getIntExtra("plugged", 0) != 0);
    RensarixLog.logDebugTagged(this.tag, "device is " + (charging ? "" : "dis") + "charging");
    this.isCharging = charging;
  }
}
