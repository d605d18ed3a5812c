/*
 * Collects per-app network usage between flush and update, and formats it as log text, extras and
 * JSON. start registers NetStatsListener for usage list events and NetStatsRefresher on a
 * ten-second poll. The listener fills topApps and, while running is true, appends to entries.
 * update folds the entries into uidUsage keyed by app name, and getExtra, toJson and toString read
 * that map until the next update replaces it. The listener calls getTopAppsSummary to build its
 * log line, which also passes the top apps to the thermal stats recorder.
 */
package device.usage;

import android.content.Context;
import android.os.Handler;
import android.os.ServiceManager;
import android.os.SystemClock;

import com.android.internal.app.IBatteryStats;
import com.samsung.android.sdhms.SemNetworkUsageStats;
import com.sec.android.rensarix.common.base.IPollingEReceiver;
import com.sec.android.rensarix.thermal.api.ThermalStatsRecorder;

import app.battery.AppUsage;
import app.monitor3.MonitorManager;
import app.power.RensarixLog;
import app.power.SynchronizedList;
import app.power.SysfsUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class NetUsageMonitor extends MonitorBase
{
  private IBatteryStats batteryStats;
  /**
   * Log tag shared with NetStatsListener's sysfs read.
   */
  static final String TAG = "P";

  /**
   * Rebuilt by update; maps app name to a merged NetUsageEntry, and is null before the first
   * update.
   */
  HashMap uidUsage;
  SynchronizedList<NetUsageEntry> entries = new SynchronizedList(new ArrayList<NetUsageEntry>());

  /**
   * Set once in the constructor when the cxsd_stats sysfs node is readable; NetStatsListener then
   * appends its contents to each log line.
   */
  boolean cxsdSupported = false;
  // POLLING
  
  NetStatsRefresher refresher;

  // UsageListEvent
  NetStatsListener statsListener;
  SynchronizedList<AppUsage> topApps = new SynchronizedList(new ArrayList<AppUsage>());
  /**
   * Elapsed-realtime stamp of the last stats batch or forced request, shared by the listener and
   * the refresher.
   */
  long lastUpdate = SystemClock.elapsedRealtime();

  public NetUsageMonitor()
  {
    if (this.batteryStats == null) {
      this.batteryStats = IBatteryStats.Stub.asInterface(ServiceManager.getService("batterystats"));
    }

    if (SysfsUtil.isReadable("/sys/power/system_sleep/cxsd_stats")) {
      cxsdSupported = true; 
    } else {
      // Logs existence and readability separately, to show why the node is skipped.
      RensarixLog.logInfoTagged(TAG,"exist = " + SysfsUtil.fileExists("/sys/power/system_sleep/cxsd_stats") + ", readable = " + SysfsUtil.isReadable("/sys/power/system_sleep/cxsd_stats") );
    }
  }

  static IBatteryStats getBatteryStats(NetUsageMonitor tracker) {
    return tracker.batteryStats;
  }

  @Override
  public void stop()
  {
    this.running = false;

    if ((this.entries != null) && (this.entries.size() > 0)) {
      this.entries.clear();
    }

  }

  // Sums the collected usage per name for entries created up to the given time
  @Override
  public void update(long counter)
  {
    this.running = false;

    // A fresh map on each call, so totals never carry over between windows.
    this.uidUsage = new HashMap();
    if ((this.entries != null) && (this.entries.size() > 0)) {
      for (NetUsageEntry ue : this.entries) {
        // Entries created after counter are skipped, and the clear below discards them as well;
        // counter is compared with System.currentTimeMillis stamps.
        if (ue.createdAt > counter)
          continue;
        if (this.uidUsage.containsKey(ue.name))
          ((NetUsageEntry)this.uidUsage.get(ue.name)).usage += ue.usage;
        else {
          // The first entry for a name becomes the map value itself, and later ones add into its
          // usage; for example, 3000 then 2000 bytes for one name give a single entry of 5000 that
          // keeps the first entry's uid.
          this.uidUsage.put(ue.name, ue);
        }
      }

    }

    this.entries.clear();
  }

  @Override
  public String getInfo() {
    return null;
  }

  @Override
  public String getCode()
  {
    return null;
  }

  @Override
  public String getExtra() {
    StringBuffer buff = null;

    if ((this.uidUsage != null) && (this.uidUsage.size() > 0)) {
      buff = new StringBuffer();
      for (NetUsageEntry ue : (Collection<NetUsageEntry>) this.uidUsage.values()) {
        // One line per app, as uid%%%name%%%KB with integer division; for example, 5000 bytes
        // gives 4.
        buff.append(ue.uid + "%%%" + ue.name + "%%%" + ue.usage / 1024L + "\n");
      }
    }

    // Drops the trailing newline; returns null when the map is empty.
    if ((buff != null) && (buff.length() > 1)) {
      return buff.substring(0, buff.length() - 1);
    }

    return null;
  }

  @Override
  public void start(Context context, Handler handler) {
    this.context = context;
    this.handler = handler;

    this.lastUpdate = SystemClock.elapsedRealtime();
    
    this.statsListener = new NetStatsListener(this);
    this.refresher = new NetStatsRefresher(this);

    MonitorManager engine = MonitorManager.getInstance(context);
    // Registers the listener for usage list events, so each batch updates topApps and lastUpdate.
    engine.processEvent(this.statsListener);
    engine.onPollingTick(this.refresher,
        IPollingEReceiver.IntervalType.INTERVAL_10_SEC);
  }

  @Override
  public void flush() {
    // Opens the collection window; the listener appends to entries only while this is true.
    this.running = true;
  }

  @Override
  public String toJson() {
    StringBuilder sb = new StringBuilder();

    sb.append("\"NET\":\"");

    if ((this.uidUsage != null) && (this.uidUsage.size() > 0)) {
      List<NetUsageEntry> list = new ArrayList<NetUsageEntry>();

      for (NetUsageEntry ue : (Collection<NetUsageEntry>) this.uidUsage.values()) {
        list.add(ue);
      }

      Collections.sort(list);
      // An ascending sort by usage followed by a reverse puts the largest first, so the loop below
      // takes the five biggest.
      Collections.reverse(list);

      for (int i = 0; i < (list.size() > 5 ? 5 : list.size()); 
        i++) {
          if (i != 0)
            sb.append(", ");
          sb.append(list.get(i).name);
          sb.append("[");
          sb.append(list.get(i).uid);
          sb.append("]=");
          sb.append(list.get(i).usage / 1024L);
          sb.append("KB");
      }

      // Produces a fragment such as "NET":"a[10010]=12KB, b[10020]=3KB", ending with a trailing
      // comma.
      sb.append("\",");
    } else {
      // Clears the opening text, so an empty map yields an empty string rather than a bare NET
      // key.
      sb.setLength(0);
    }

    return sb.toString();
  }

  @Override
  public void refresh(long counter) {
  }

  @Override
  public boolean hasPendingData() {
    return false;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder(" [NET STAT] ");

    // Same largest-first top-five listing as toJson, without quotes, or NULL when there is no
    // update data.
    if ((this.uidUsage != null) && (this.uidUsage.size() > 0)) {
      List<NetUsageEntry> list = new ArrayList<NetUsageEntry>();

      for (NetUsageEntry ue : (Collection<NetUsageEntry>) this.uidUsage.values()) {
        list.add(ue);
      }

      Collections.sort(list);
      Collections.reverse(list);

      String[] topApps = new String[3];
      long[] topUsage = new long[3];

      for (int i = 0; i < (list.size() > 5 ? 5 : list.size()); 
        i++) {
          if (i != 0)
            sb.append(", ");
          sb.append(list.get(i).name);
          sb.append("[");
          sb.append(list.get(i).uid);
          sb.append("]=");
          sb.append(list.get(i).usage / 1024L);
          sb.append("KB");

          if (i < (topApps.length > list.size() ? list.size() : topApps.length)) {
            topApps[i] = list.get(i).name;
            topUsage[i] = (list.get(i).usage / 1024L);
          }
      }
    } else {
      sb.append("NULL");
    }

    return sb.toString();
  }

  // Builds the log line for the top apps and passes their usage to the thermal stats recorder
  String getTopAppsSummary() {
    StringBuffer buff = new StringBuffer();
    String label;
    int level;
    try {
      // Nothing is produced when topApps is empty or its first entry has zero bytes; an empty
      // string is then returned.
      if ((this.topApps != null) && (this.topApps.size() > 0) && (((AppUsage) this.topApps.get(0)).getBytes() != 0L)) {
        StringBuilder sb = new StringBuilder();

        ArrayList<SemNetworkUsageStats.NetworkUsageHistoryItem> topList = new ArrayList<SemNetworkUsageStats.NetworkUsageHistoryItem>();
        int i = 0;
        for (AppUsage usage : this.topApps) {
          if ((i > 4) || (usage == null)) {
            break;
          }
          level = usage.getUid();
          // uid 1000 is always labelled by number; other uids use the name when present and fall
          // back to the number.
          if (level == 1000)
            label = level + "";
          else if (usage.getName() != null)
            label = usage.getName();
          else {
            label = level + "";
          }
          // Usage below 1024 bytes is shown as 1KB, and larger values are divided by 1024; for
          // example, 3500 gives 3.
          sb.append("[" + label + "=" + (usage.getBytes() < 1024L ? 1L : usage.getBytes() / 1024L) + "KB] ");
          topList.add(new SemNetworkUsageStats.NetworkUsageHistoryItem.Builder().packageName(label).uid(usage.getUid()).usage(usage.getBytes()).build());
          i++;
        }

        // Removes the trailing space after the last bracket.
        sb.deleteCharAt(sb.length() - 1);

        buff.append(sb);

        // The recorder receives the raw byte counts, not the KB values shown in the text.
        if (ThermalStatsRecorder.getInstance() != null)
          ThermalStatsRecorder.getInstance().recordNetworkUsage(topList);
      }
    }
    catch (Exception e) {
      // If the recorder call throws, the text already appended is still returned; earlier failures
      // return an empty string.
      e.printStackTrace();
    }

    return buff.toString();
  }
}
