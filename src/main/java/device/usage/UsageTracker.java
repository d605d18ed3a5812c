/*
 * Gathers connectivity state (Wi-Fi, hotspot, cellular signal and network type, 5G, Bluetooth,
 * screen, data, silent logging) and summarizes it per reporting window. flush opens a window by
 * adding a snapshot of the current state fields to the record lists and restarting silent-log
 * timing. update(endTime) folds the records stamped at or before endTime into totals, averages and
 * a network-type map, then empties the lists. getInfo, getCode, getExtra, toJson and toString
 * format those fields, and getInfo also zeroes the byte counters it prints.
 */
package device.usage;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.SystemClock;
import android.os.SystemProperties;
import android.telephony.TelephonyManager;

import com.sec.android.rensarix.common.base.IPollingEReceiver;

import app.monitor3.MonitorManager;
import app.power.SynchronizedList;
import app.thermal.ThermalManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class UsageTracker extends MonitorBase {

  /**
   * Number of phone slots reported by TelephonyManager in start; simSlots holds one Sim5gStats per
   * slot and stays null when the count is zero.
   */
  int simCount;
  Sim5gStats[] simSlots;
  private WifiManager wifiManager;
  
  WifiStateListener wifiStateReceiver;
  HotspotListener screenStateReceiver;
  NetTrafficListener cameraReceiver;
  TrafficListener hotspotReceiver;
  TelephonyListener bluetoothReceiver;
  ChargeStateListener batteryReceiver;
  NetChangeListener connectionReceiver;
  BtConnectionListener phoneStateReceiver;
  BtStateListener dataStateReceiver;
  TetheringListener silentLogReceiver;

  
  /**
   * Each list buffers per-window records: update sums the ones stamped at or before its endTime
   * and then clears the list, while stop clears them without summing.
   */
  SynchronizedList wifiTxRecords = new SynchronizedList(new ArrayList());
  SynchronizedList hotspotRecords  = new SynchronizedList(new ArrayList());
  SynchronizedList rssiRecords = new SynchronizedList(new ArrayList());
  SynchronizedList wifiTxRateRecords = new SynchronizedList(new ArrayList());
  SynchronizedList rssiSampleRecords = new SynchronizedList(new ArrayList());
  SynchronizedList wifiRssiRecords = new SynchronizedList(new ArrayList());
  SynchronizedList rfRecords = new SynchronizedList(new ArrayList());
  SynchronizedList fiveGRecords = new SynchronizedList(new ArrayList());
  
  /**
   * Window results written by update, as milliseconds and byte counts, which toJson and toString
   * print divided by 1000 as seconds and by 1024 as KB.
   */
  long wifiTime;
  long hotspotTime;
  long rssiDataBytes;
  long wifiDataBytes;

  /**
   * Average and minimum of the cellular dBm samples and of the signalLevel samples in the last
   * window.
   */
  float rssiAverage;
  int rssiMin;
  float wifiRssiAverage;
  int wifiRssiMin;

  /**
   * Maps each network-type label to its first record in the window, which absorbs the time and
   * count of later records with the same label.
   */
  HashMap rfSsidMap;
  int rfSwitchCount;

  long fiveGTime;
  long fiveGUsedTime;
  int unusedSlotCount;

  boolean wifiConnected;
  boolean hotspotOn;
  
  /**
   * Cellular byte count that getInfo prints and then resets to zero; wifiBytes below works the
   * same way.
   */
  long rxBytes;
  double rxMbps;
  double txMbps;

  long wifiBytes;
  double wifiRxMbps;
  double wifiTxMbps;
  int cellSignalDbm;
  int cellSignalLevel;

  boolean btConnected;
  boolean cameraActive;
  int level;
  TimestampRing timer;
  int signalLevel;
  String networkTypeLabel;
  boolean bluetoothOn;
  String bluetoothName;
  boolean screenOn;
  boolean dataOn;
  boolean silentLogOn;

  /**
   * elapsedRealtime mark of when silent logging was last seen on in a running window, or 0 when
   * not timing; silentLogTotalTime accumulates milliseconds within the window.
   */
  long silentLogStartTime;
  long silentLogTotalTime;
  static boolean debugFlagStatic;
  static boolean silentLogEnabledStatic;


  /**
   * These defaults let getInfo and getCode print before start(). getInfo shows a cell signal dBm
   * and level of -1 until they are set.
   */
  public UsageTracker() {
    this.level = 0;
    this.networkTypeLabel = "----";

    this.timer = new TimestampRing();
    this.rxBytes = 0L;
    this.rxMbps = 0.0D;
    this.txMbps = 0.0D;

    this.wifiBytes = 0L;
    this.wifiRxMbps = 0.0D;
    this.wifiTxMbps = 0.0D;
    this.cellSignalDbm = -1;
    this.cellSignalLevel = -1;

    this.wifiConnected = false;
    this.btConnected = false;
    this.signalLevel = 0;
    this.cameraActive = false;
    this.hotspotOn = false;
    this.bluetoothOn = false;
    this.bluetoothName = "";
    this.screenOn = false;
    this.dataOn = false;
    this.silentLogOn = false;

    this.wifiManager = null;
  }

  /**
   * Discards buffered records without summing them; totals from the last update stay in place for
   * the formatters.
   */
  @Override
  public void stop() {
    running = false;
    
    if (wifiTxRecords != null && wifiTxRecords.size() > 0)
      wifiTxRecords.clear();

    if (hotspotRecords != null && hotspotRecords.size() > 0)
      hotspotRecords.clear();
    
    if (rssiRecords != null && rssiRecords.size() > 0)
      rssiRecords.clear();

    if (wifiTxRateRecords != null && wifiTxRateRecords.size() > 0)
      wifiTxRateRecords.clear();

    if (rssiSampleRecords != null && rssiSampleRecords.size() > 0)
      rssiSampleRecords.clear();

    if (wifiRssiRecords != null && wifiRssiRecords.size() > 0)
      wifiRssiRecords.clear();

    if (rfRecords != null && rfRecords.size() > 0)
      rfRecords.clear();

    if (fiveGRecords != null && fiveGRecords.size() > 0)
      fiveGRecords.clear();
  }

  @Override
  public void update(long endTime) {
    // Clearing running ends the window, so updateSilentLogState stops timing transitions until the
    // next flush.
    this.running = false;

    // wifi
    this.wifiTime = 0L;
    // A record with a positive duration adds that duration, an enabled record without one counts
    // as open until endTime, and disabled records add nothing; e.g. startTime 1000, endTime 61000
    // and duration 0 add 60000 ms.
    if (wifiTxRecords != null && wifiTxRecords.size() > 0) {
      Iterator iter = wifiTxRecords.iterator();
      while (iter.hasNext()) {
        ToggleSegment rec = (ToggleSegment)iter.next();
        if (rec.startTime <= endTime &&  rec.enabled) {
          if (rec.durationMs > 0)
            wifiTime += rec.durationMs;
          else
            wifiTime +=  endTime - rec.startTime;
        }
      }
      // The whole list is cleared, so records stamped after endTime are dropped rather than
      // carried to the next window; the lists below behave the same.
      wifiTxRecords.clear();
    }

    // hotspot
    this.hotspotTime = 0L;
    if (hotspotRecords != null && hotspotRecords.size() > 0) {
      Iterator iter = hotspotRecords.iterator();
      while (iter.hasNext()) {
        ElapsedTimer rec = (ElapsedTimer)iter.next();
        if (rec.startTime <= endTime &&  rec.active) {
          if (rec.elapsed > 0)
            hotspotTime += rec.elapsed;
          else
            hotspotTime +=  endTime - rec.startTime;
        }
      }
      hotspotRecords.clear();
    }

    // cellular data
    this.rssiDataBytes = 0L;
    if (rssiRecords != null && rssiRecords.size() > 0) {
      Iterator iter = rssiRecords.iterator();
      while (iter.hasNext()) {
        ElapsedSample rec = (ElapsedSample)iter.next();
        if (rec.startTime <= endTime) {
          rssiDataBytes += rec.value;
        }
      }
      rssiRecords.clear();
    }

    // wifi data
    this.wifiDataBytes = 0L;
    if (wifiTxRateRecords != null && wifiTxRateRecords.size() > 0) {
      Iterator iter = wifiTxRateRecords.iterator();
      while (iter.hasNext()) {
        TimestampSample rec = (TimestampSample)iter.next();
        if (rec.startTime <= endTime) {
          wifiDataBytes += rec.value;
        }
      }
      wifiTxRateRecords.clear();
    }

    // cellular signal
    this.rssiAverage = 0f;
    // rssiMin starts at 0, so only negative readings lower it; e.g. samples -80 and -95 give
    // minimum -95 and average -87.5.
    this.rssiMin = 0;
    if (rssiSampleRecords != null && rssiSampleRecords.size() > 0) {
      float currentRssiSum = 0f;
      int currentSamples = 0;
      Iterator iter = rssiSampleRecords.iterator();
      while (iter.hasNext()) {
        VolumeEvent rec = (VolumeEvent)iter.next();
        if (rec.timestamp <= endTime) {
          if (rec.volume < rssiMin) rssiMin = rec.volume;
          currentRssiSum += rec.volume;
          currentSamples++;
        }
      }
      // If every sample is newer than endTime, the count is 0 and this float division yields NaN.
      rssiAverage = currentRssiSum / currentSamples;
      rssiSampleRecords.clear();
    }

    // wifi signal
    this.wifiRssiAverage = 0f;
    // Starts at 9, so any level below 9 replaces it and a window without samples leaves 9; e.g.
    // levels 3 and 4 give minimum 3 and average 3.5.
    this.wifiRssiMin = 9;
    if (wifiRssiRecords != null && wifiRssiRecords.size() > 0) {
      int currentSamples = 0;
      Iterator iter = wifiRssiRecords.iterator();
      while (iter.hasNext()) {
        CurrentSample rec = (CurrentSample)iter.next();
        if (rec.timestamp <= endTime) {
          if (rec.value < wifiRssiMin) wifiRssiMin = rec.value;
          wifiRssiAverage += rec.value;
          currentSamples++;
        }
      }
      wifiRssiAverage /= currentSamples;
      wifiRssiRecords.clear();
    }

    // RF types
    this.rfSsidMap = new HashMap();
    this.rfSwitchCount = 0;
    // prevSsid starts empty, so the first record counts as a switch; e.g. labels LTE, LTE, NR, LTE
    // give a map of LTE and NR and a switch count of 3.
    if (rfRecords != null && rfRecords.size() > 0) {
      String prevSsid = "";
      Iterator iter = rfRecords.iterator();
      while (iter.hasNext()) {
        AppUsageEntry2 rec = (AppUsageEntry2)iter.next();
        if (rec.createdAt <= endTime) {
          if (rfSsidMap.containsKey(rec.name)) {
            ((AppUsageEntry2)rfSsidMap.get(rec.name)).time += rec.time;
            ((AppUsageEntry2)rfSsidMap.get(rec.name)).count++;
          } else {
            // The first record for a label is stored itself, so later records with that label add
            // their time and count to that same object.
            rfSsidMap.put(rec.name, rec);
          }

          if (!prevSsid.equals(rec.name))  {
            rfSwitchCount++;
            prevSsid = rec.name;
          }
        }
      }
      rfRecords.clear();
    }

    // 5g
    this.fiveGTime = 0L;
    this.fiveGUsedTime = 0L;
    if (fiveGRecords != null && fiveGRecords.size() > 0) {
      Iterator iter = fiveGRecords.iterator();
      while (iter.hasNext()) {
        TimeSpan rec = (TimeSpan)iter.next();
        if (rec.createdAt <= endTime) {
          // Adds each record's start field to fiveGTime and its end field to fiveGUsedTime, which
          // toString prints as Enable and Used seconds.
          fiveGTime += rec.start;
          fiveGUsedTime += rec.end;
        }
      }
      fiveGRecords.clear();
    }

    // silentLog
    if (silentLogOn && silentLogStartTime > 0L) {
      silentLogTotalTime += SystemClock.elapsedRealtime() - silentLogStartTime;		
    }
  }

  @Override
  public String getInfo()
  {
    StringBuffer buffer = new StringBuffer();
    // The dBm value is padded to four characters and followed by _level and the network-type
    // label, e.g. "[ -85_3, LTE]".
    buffer.append("(").append("[" + String.format("%4d", Integer.valueOf(this.cellSignalDbm)) + "_" + this.cellSignalLevel + ", " + this.networkTypeLabel + "]").append(",R:");
    // Picks the largest unit whose quotient stays under 1024, truncating; e.g. 5,000,000 bytes is
    // 4882 KB, too many, so it prints as 4 M.
    if (this.rxBytes / 1024L < 1024L)
      buffer.append(String.format("%4d", Long.valueOf(this.rxBytes / 1024L))).append("K");
    else if (this.rxBytes / 1048576L < 1024L)
      buffer.append(String.format("%4d", Long.valueOf(this.rxBytes / 1048576L))).append("M");
    else if (this.rxBytes / 1073741824L < 1024L)
      buffer.append(String.format("%4d", Long.valueOf(this.rxBytes / 1073741824L))).append("G");
    else
      buffer.append(String.format("%4d", Long.valueOf(this.rxBytes / 1099511627776L))).append("T");
    this.rxBytes = 0L;
    buffer.append(String.format(",Rx:%5.1fMbps", Double.valueOf(this.rxMbps)) + String.format(",Tx:%5.1fMbps", Double.valueOf(this.txMbps))).append(",W:");

    String text;
    if (this.wifiBytes / 1024L < 1024L) {
      text = String.format("%4d", Long.valueOf(this.wifiBytes / 1024L)) + "K";
    } else if (this.wifiBytes / 1048576L < 1024L) {
      text = String.format("%4d", Long.valueOf(this.wifiBytes / 1048576L)) + "M";
    } else 	if (this.wifiBytes / 1073741824L < 1024L) {
      text = String.format("%4d", Long.valueOf(this.wifiBytes / 1073741824L)) + "G";
    } else {
      text = String.format("%4d", Long.valueOf(this.wifiBytes / 1099511627776L)) + "T";
    }
    buffer.append(text);
    this.wifiBytes = 0L;
    text = ",Lv-" + this.signalLevel + String.format(",Rx:%5.1fMbps", Double.valueOf(this.wifiRxMbps)) + String.format(",Tx:%5.1fMbps", Double.valueOf(this.wifiTxMbps));
    return buffer.append(text).append(")").toString();
  }

  @Override
  public String getCode() {
    // Six status characters in fixed order (data, camera, silent log, W or R for Wi-Fi, screen,
    // Bluetooth); e.g. data on, Wi-Fi connected and the rest off give "OXXWXX".
    StringBuffer buffer = new StringBuffer();
    buffer.append(this.dataOn ? "O" : "X");
    buffer.append(this.cameraActive ? "O" : "X");
    buffer.append(this.silentLogOn ? "O" : "X");
    buffer.append(this.wifiConnected ? "W" : "R");
    buffer.append(this.screenOn ? "O" : "X");
    buffer.append(this.bluetoothOn ? "O" : "X");
    if (this.wifiConnected)
    {
      // wifiManager is set only in start, so before start no SSID or frequency is added.
      WifiManager manager = this.wifiManager;
      if (manager != null)
      {
        WifiInfo info = manager.getConnectionInfo();
        if (info != null)
          buffer.append(" / Wifi:" + info.getSSID() + "," + info.getFrequency() + "MHz");
      }
    }
    if (this.bluetoothOn)
      buffer.append(" / BT:" + this.bluetoothName);

    return buffer.toString();
  }

  @Override
  public String getExtra()
    {
      // Joins rfSsidMap keys with colons in HashMap iteration order and adds 5G when the used time
      // is positive; e.g. keys LTE and NR with 5G use give "LTE:NR:5G". Returns null when the map
      // is null or empty.
      StringBuffer buffer = null;
      if ((this.rfSsidMap != null) && (this.rfSsidMap.size() > 0))
      {
        buffer = new StringBuffer();
        Iterator iterator = this.rfSsidMap.keySet().iterator();
        while (iterator.hasNext())
          buffer.append((String)iterator.next() + ":");
        if (this.fiveGUsedTime > 0L)
          buffer.append("5G:");
      }
      if ((buffer != null) && (buffer.length() > 1))
      {
        // Drops the trailing colon; a map holding only an empty label yields ":", which fails the
        // length check and gives null.
        return buffer.substring(0, -1 + buffer.length());
      }
      return null;
    }

   @Override
   public void start(Context context, Handler handler)
    {
      int i = 0;
      this.context = context;
      this.handler = handler;
      int phoneCount = ((TelephonyManager)context.getSystemService("phone")).getPhoneCount();
      this.simCount = phoneCount;
      if (phoneCount > 0)
      {
        this.simSlots = new Sim5gStats[phoneCount];
        while (i < this.simCount)
        {
          this.simSlots[i] = new Sim5gStats();
          i++;
        }
      }
      this.wifiManager = ((WifiManager)context.getSystemService("wifi"));

      // Each listener receives this tracker. They are handed to MonitorManager either through
      // processEvent or through onPollingTick with a 10-second interval, except
      // connectionReceiver, which gets 5 minutes.
      wifiStateReceiver = new WifiStateListener(this);
      screenStateReceiver = new HotspotListener(this);
      cameraReceiver = new NetTrafficListener(this);
      hotspotReceiver = new TrafficListener(this);
      bluetoothReceiver = new TelephonyListener(this);
      batteryReceiver = new ChargeStateListener(this);
      connectionReceiver = new NetChangeListener(this);
      phoneStateReceiver = new BtConnectionListener(this);
      dataStateReceiver = new BtStateListener(this);
      silentLogReceiver = new TetheringListener(this);
      MonitorManager mgr = MonitorManager.getInstance(context);
      mgr.processEvent(wifiStateReceiver);
      mgr.processEvent(screenStateReceiver);
      mgr.onPollingTick(cameraReceiver, IPollingEReceiver.IntervalType.INTERVAL_10_SEC);
      mgr.onPollingTick(hotspotReceiver, IPollingEReceiver.IntervalType.INTERVAL_10_SEC);
      mgr.processEvent(bluetoothReceiver);
      mgr.onPollingTick(batteryReceiver, IPollingEReceiver.IntervalType.INTERVAL_10_SEC);

      mgr.onPollingTick(connectionReceiver, IPollingEReceiver.IntervalType.INTERVAL_5_MIN);
      mgr.processEvent(phoneStateReceiver);
      mgr.processEvent(dataStateReceiver);
      mgr.processEvent(silentLogReceiver);
      // Reads the silent-log property once so silentLogOn reflects it before any refresh; a change
      // is timed only if running is already set.
      updateSilentLogState();
    }

  @Override
  public void flush() {
    // Snapshots the current state into five of the lists; rssiRecords, wifiTxRateRecords and
    // fiveGRecords get no entry here.
    ToggleSegment record = new ToggleSegment(wifiConnected);
    wifiTxRecords.add(record);
    ElapsedTimer timeRecord = new ElapsedTimer(hotspotOn);
    hotspotRecords.add(timeRecord);
    VolumeEvent signal = new VolumeEvent(cellSignalDbm);
    rssiSampleRecords.add(signal);

    CurrentSample wifiSignal = new CurrentSample(signalLevel);
    wifiRssiRecords.add(wifiSignal);
    AppUsageEntry2 networkType = new AppUsageEntry2(this.networkTypeLabel);
    rfRecords.add(networkType);

    // Restarts silent-log timing for the new window: the total is zeroed, and the start mark is
    // now if logging is on and 0 otherwise.
    if (silentLogOn) {
      this.silentLogStartTime = SystemClock.elapsedRealtime();
    } else {
      this.silentLogStartTime = 0L;
    }
    silentLogTotalTime = 0L;


    // Set last so updateSilentLogState only times transitions once the window's start mark exists.
    running = true;
  }

  @Override
  public String toJson() {
    StringBuilder json = new StringBuilder();
    // Builds a single "N" key-value fragment with a trailing comma, not a full JSON object; e.g. a
    // wifiTime of 65000 adds "W(65s) ".
    json.append("\"N\":\"");

    if (this.wifiTime > 0) json.append("W(" + this.wifiTime / 1000L + "s) ");
    if (this.hotspotTime > 0) json.append("H(" + this.hotspotTime / 1000L + "s) ");
    json.append(" DATA(RSSI[" + String.format("%.1f", this.rssiAverage) + "," + this.rssiMin + "]=" + rssiDataBytes / 1024L + "KB, W[" + String.format("%.1f", this.wifiRssiAverage) + "," + this.wifiRssiMin + "]=" + this.wifiDataBytes / 1024L + "KB) ");
    if (this.rfSsidMap != null && this.rfSsidMap.size() > 0) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("RF(");
        Iterator iterator = this.rfSsidMap.keySet().iterator();
        while (iterator.hasNext())
          buffer.append((String)iterator.next() + "|");
        // Keys are joined with | and the last | is dropped, then the switch count follows with
        // "t"; e.g. "RF(LTE|NR,3t)".
        json.append(buffer.substring(0, buffer.length() - 1));
        json.append(",");
        json.append(this.rfSwitchCount);
        json.append("t)");
      }

    if ((this.fiveGTime > 0L) | (this.fiveGUsedTime > 0L)) {
      json.append(" 5G(E:");
      json.append(this.fiveGTime / 1000L);
      json.append("s, U:");
      json.append(this.fiveGUsedTime / 1000L);
      json.append("s)");
    }

    json.append("\",");
    return json.toString();
  }

 @Override
 public void refresh(long time) {
   // Polls the property on each refresh so a silent-log change is timed within the current window.
   updateSilentLogState();
 }
  
  @Override
  public boolean hasPendingData() {
    return false;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder("    ");
    builder.append("Telephony info : ");
    if (this.wifiTime > 0)
      builder.append("WiFi(" + this.wifiTime / 1000L + "s) ");
    if (this.hotspotTime > 0)
      builder.append("HotSpot(" + this.hotspotTime / 1000L + "s) ");
    builder.append(" DATA USAGE (RF[" + String.format("%.1f", Float.valueOf(this.rssiAverage)) + "," + this.rssiMin + "]=" + this.rssiDataBytes / 1024L + "KB, WF[" + String.format("%.1f", Float.valueOf(this.wifiRssiAverage)) + "," + this.wifiRssiMin + "]=" + this.wifiDataBytes / 1024L + "KB) ");
    if ((this.rfSsidMap != null) && (this.rfSsidMap.size() > 0))
    {
      StringBuffer buffer = new StringBuffer();
      buffer.append("RF(");
      Iterator iterator = this.rfSsidMap.keySet().iterator();
      while (iterator.hasNext())
        buffer.append((String)iterator.next() + "|");
      builder.append(buffer.substring(0, -1 + buffer.length()));
      builder.append(",");
      builder.append(this.rfSwitchCount);
      if (this.rfSwitchCount > 1)
        builder.append("times)");
      else
        builder.append("time)");
    }
    if ((this.fiveGTime > 0L) | (this.fiveGUsedTime > 0L))
    {
      builder.append(" 5G(Enable:");
      builder.append(this.fiveGTime / 1000L);
      builder.append("s, Used:");
      builder.append(this.fiveGUsedTime / 1000L);
      builder.append("s)");
    }
    if (this.silentLogTotalTime > 0)
    {
      builder.append(" (SilentLoggingTime:" + this.silentLogTotalTime / 1000L + "s)");
    }
    return builder.toString();
  }
  
  public void updateSilentLogState()
  {
    // A null property becomes "null" through String.valueOf and counts as off; only a
    // case-insensitive "On" means on.
    String str = (String)SystemProperties.get("dev.silentlog.on");
    boolean silent = false;
    if (String.valueOf(str).equalsIgnoreCase("On"))
      silent = true;
    else
      silent = false;
    // Acts only on a change: it logs the change, updates the flag and, while running, times the
    // span; e.g. on at 10000 ms and off at 25000 ms add 15000 ms.
    if (silentLogOn != silent) {
      ThermalManager.logSetting("[SILENT_LOG] " + (silent ? "ON" : "OFF"));
      silentLogOn = silent;
      if (running) {
        if (silent) {
          this.silentLogStartTime = SystemClock.elapsedRealtime();
        } else {
          this.silentLogTotalTime += SystemClock.elapsedRealtime() - this.silentLogStartTime;
          this.silentLogStartTime = 0L;
        }
      }
    }
  }
}
