/*
 * Builds HQM reports about app sluggishness, storage use, per-package timing totals and app
 * launches. Each report is a JSON object whose outer braces are stripped before sendHqm sends it
 * under the Sluggish category with its own feature code. Launch reports are rate-limited through
 * nextReportTime, which opens thirty minutes after construction and then allows at most one report
 * per ten seconds. Launches of ignored packages, including the home packages added at
 * construction, are never reported. The storage, sluggish and totals reports have no such gating,
 * and a Handler on the supplied thread is created for the SluggishDataGatherer.
 */
package app.bottleneck;

import app.power.RensarixLog;
import app.power.CarrierFeatures;
import app.storage.ComponentCallCount;

import com.sec.android.rensarix.performance.sluggish.SluggishDataGatherer;

import android.app.KeyguardManager;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.PowerManager;
import android.os.RemoteException;
import android.os.SemHqmManager;
import android.os.ServiceManager;
import android.os.StatFs;
import android.os.SystemClock;
import android.os.UserHandle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.Display;
import android.view.IWindowManager;
import android.view.WindowManager;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SluggishReporter {
  private static final String TAG = "f";
  private final SluggishDataGatherer monitor;
  private final Handler handler;
  private final Context context;
  private long nextReportTime;
  /**
   * Components counted fewer than 30 times are left out of reportSluggish.
   */
  private final int minThreshold = 30;
  /**
   * Packages for which reportLaunch sends nothing; the constructor adds the home packages from
   * CarrierFeatures to this set.
   */
  private final Set<String> ignoredPackages = new HashSet(Arrays.asList(new String[] {
      "android",
      "com.google.android.packageinstaller", "com.truecaller",
      "com.google.android.permissioncontroller",
      "com.sec.android.app.launcher",
      "systemui"
  }));
  /**
   * Delay after construction before the first launch report may be sent.
   */
  private final long quietMillis = Duration.ofMinutes(30).toMillis(); // quiet period
  /**
   * Character budget for one batch in reportSluggish; when the next entry would reach it, the
   * current batch is sent and a new one begins.
   */
  private final int maxLineLength = 800;

  public SluggishReporter(Context context, HandlerThread thread) {
    this.context = context;
    this.handler = new Handler(thread.getLooper());
    this.monitor = new SluggishDataGatherer(context,this,handler);

    ignoredPackages.addAll(CarrierFeatures.getHomePackages(context).keySet());
    // Launch reports stay suppressed for the first thirty minutes after this reporter is created.
    nextReportTime = System.currentTimeMillis() + quietMillis;
  }

  /**
   * Integer division truncates to whole MiB, e.g. 3,145,728 bytes gives 3 and 1,048,575 bytes
   * gives 0.
   */
  private static long toMegabytes(long byteValue) {
    return byteValue != 0 ? byteValue / 1048576 : 0;
  }

  /**
   * Sums appStorageBytes over the list; any package whose stats can't be read adds 0.
   */
  private long totalStorageBytes(List<ApplicationInfo> list) {
    long total = 0;

    for (ApplicationInfo info : list) {
      total = total + appStorageBytes(info);
    }

    return total;
  }

  private List<ApplicationInfo> listInstalledApps() {
    List<ApplicationInfo> list = new ArrayList<>();
    // MATCH_UNINSTALLED_PACKAGES also returns packages that were uninstalled with their data kept,
    // so their storage is counted too.
    List<ApplicationInfo> apps =
        context.getPackageManager().getInstalledApplications(
            PackageManager.GET_META_DATA |
                PackageManager.GET_SHARED_LIBRARY_FILES |
                PackageManager.MATCH_UNINSTALLED_PACKAGES);

    for (ApplicationInfo appinfo : apps) {
      if (appinfo.packageName != null) {
        list.add(appinfo);
      }
    }
    return list;
  }

  /**
   * Code plus data bytes of one package for the calling user, read via StorageStatsManager. A null
   * info, a null storageUuid or a lookup failure gives 0 instead of an exception.
   */
  private long appStorageBytes(ApplicationInfo info) {
    if (info == null || info.storageUuid == null) {
      return 0;
    }

    try {
      StorageStatsManager statsman = context.getSystemService(StorageStatsManager.class);
      UserHandle uh = android.os.Process.myUserHandle();
      StorageStats stats = statsman.queryStatsForPackage(info.storageUuid, info.packageName,
          uh);
      return stats.getAppBytes() + stats.getDataBytes();
    } catch (PackageManager.NameNotFoundException | IOException | SecurityException ex) {
      return 0;
    }
  }

  /**
   * Sends one PCCC record with the entries as the CCCA array and their count as ARRC; an empty
   * list sends nothing.
   */
  private void sendPackageBatch(List<String> list) {
    if (list.size() <= 0) {
      return;
    }

    JSONObject obj = new JSONObject();
    String data = null;
    JSONArray array = new JSONArray(list);
    try {
      data = obj.put("CCCA", array).put("ARRC", list.size()).toString();
      if (data != null) {
        // Drops the outer braces so the message is a bare key list, e.g. {"ARRC":2} becomes
        // "ARRC":2.
        data = data.substring(1, data.length() - 1);
      }
    } catch (JSONException e) {
    }

    if (!TextUtils.isEmpty(data)) {
      sendHqm("PCCC", "1", data);
    }
  }

  /**
   * Looks up the HQM service by name. When the service is absent, the message is logged and
   * dropped; otherwise it is sent with the given feature code and version.
   */
  private void sendHqm(String feture, String ver, String msg) {
    SemHqmManager hqm = (SemHqmManager) context.getSystemService("HqmManagerService");
    if(hqm == null) {
      RensarixLog.logInfoTagged(TAG, "hqm service not found");
      return;
    }

    hqm.sendHWParamToHQM(0, "Sluggish", feture, "ph", ver, "sec", "", msg, "");
  }

  /**
   * Reports the root and data partition sizes in MB, the summed app storage, the installed and
   * non-system package counts, and the whole days elapsed since the given millisecond timestamp.
   */
  public void reportStorage(long since) {
    long divisor = Duration.ofDays(1).toMillis();
    long rootTotal = 0;
    long dataTotal = 0;
    long dataAvailable = 0;
    long dataUsed = 0;
    long days = 0;
    long longValue = Calendar.getInstance().getTimeInMillis();
    String rootPath = Environment.getRootDirectory().getPath();
    String realPath = Environment.getDataDirectory().getPath();
    // Counts whole days only: a since value 60 hours in the past gives 216,000,000 / 86,400,000 =
    // 2.
    days = (longValue - since) / divisor;
    try {
      StatFs rootFs = new StatFs(rootPath);
      StatFs dataFs = new StatFs(realPath);
      rootTotal = toMegabytes(rootFs.getTotalBytes());
      dataTotal = toMegabytes(dataFs.getTotalBytes());
      dataAvailable = toMegabytes(dataFs.getAvailableBytes());
      dataUsed = dataTotal - dataAvailable;
    } catch (IllegalArgumentException ex) {
      RensarixLog.logInfoTagged(TAG, "Invalid path of data directory : " + rootPath);
    }

    List<ApplicationInfo> ainfo = listInstalledApps();
    long sizeOfApps = ainfo.size();
    int numUserApps = 0;

    for (ApplicationInfo element : ainfo) {
      // Packages without FLAG_SYSTEM count toward UPKC; APKC counts every listed package.
      if ((element.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
        numUserApps++;
      }
    }

    long size = toMegabytes(totalStorageBytes(ainfo));
    JSONObject obj = new JSONObject();
    String data = null;
    try {

      data = obj
          .put("RSTO", rootTotal)
          .put("DSTO", dataTotal)
          .put("DSAV", dataAvailable)
          .put("DSUU", dataUsed)
          .put("DSAU", size)
          .put("APKC", sizeOfApps)
          .put("UPKC", numUserApps)
          .put("UDAY", days)
          .toString();

      if (data != null) {
        data = data.substring(1, data.length() - 1);
      }
    } catch (JSONException e) {
    }
    if (data != null && !data.equals("")) {
      sendHqm("DUAS", "1", data);
    }
  }

  /**
   * Builds one string per component, its name then the ComponentCallCount's toString, and sends
   * them in batches kept under maxLineLength. Components counted fewer than minThreshold times are
   * skipped, and an empty map sends nothing.
   */
  public void reportSluggish(Map<String, ComponentCallCount> map) {
    if (map.size() <= 0) {
      return;
    }

    List<String> entries = new ArrayList();
    // linelen estimates the batch's JSON array text: 1 for the opening bracket, plus for each
    // entry its length and 3 for two quotes and a separator.
    int linelen = 1;
    for (Map.Entry<String,ComponentCallCount> entry : map.entrySet()) {
      final String name = entry.getKey();
      ComponentCallCount appinfo = entry.getValue();

      // skip entries below the threshold
      if (appinfo.getCount() < minThreshold) {
        continue;
      }

      String entryValue = name + "," + appinfo.toString();
      // Example: with linelen at 700, a 97-character entry needs 700 + 97 + 3 = 800, which is not
      // below 800. The earlier entries are therefore sent, and the new batch starts at 4 + 97 =
      // 101.
      if (linelen + entryValue.length() + 3 < maxLineLength) {
        linelen += entryValue.length() + 3;
      } else {
        sendPackageBatch(entries);
        entries.clear();

        // reset length computation
        linelen = 4 + entryValue.length();
        // we may still end up in the rare case where this single entry already
        // exceeds the max length, in which case, we just ignore the problem;
        // we can't resolve it anyway
      }
      entries.add(entryValue);
    }

    // Sends the last, partly filled batch.
    if (entries.size() > 0) {
      sendPackageBatch(entries);
    }
  }

  /**
   * Sends one TTLS record per named package, holding its version, 39 values from its array, and
   * tms and ntasks as PERD and DONC. A null map sends nothing.
   */
  public void reportTotals(final Map<String, Long[][]> data, final long tms, final long ntasks) {
    // Each key is a type letter joined to a stage label, e.g. values[1][9] is stored as WOVT. Each
    // array therefore needs at least 3 rows of 13 entries, or the loop throws.
    final String[] types = { "C", "W", "H" };
    final String[] stages =
        { "005", "010", "015", "020", "025", "030", "040", "050", "100", "OVT", "MIN", "MAX",
            "SUM"};
    String verName;

    final PackageManager pm = context.getPackageManager();
    if (data == null) {
      return;
    }

    for (Map.Entry<String,Long[][]> entry : data.entrySet()){
      final String name = entry.getKey();
      Long[][] values = entry.getValue();

      // Null or empty package names are skipped.
      if(name == null || name.equals("")) {
        continue;
      }

      if (pm != null) {
        try {
          verName = pm.getPackageInfo(name, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
          RensarixLog.logDebugTagged(TAG, name + "is not found in pm");
          verName = "";
        }
      } else {
        verName = "";
      }

      JSONObject obj = new JSONObject();
      String string = null;

      try {
        obj.put("PACK", name).put("PVER", verName);

        for (int i = 0; i < types.length; i++) {
          for (int j = 0; j < stages.length; j++) {
            obj.put(types[i] + stages[j], values[i][j]);
          }
        }
        obj.put("PERD",tms);
        obj.put("DONC",ntasks);

        string = obj.toString();
        if (string != null) {
          string = string.substring(1, string.length() - 1);
        }
      } catch (JSONException e) {
      }
      if (string != null && !string.equals("")) {
        sendHqm("TTLS", "1", string);
      }
    }
  }

  /**
   * Sends one SLUG record for a launch of name/activity that took ms milliseconds. Nothing is sent
   * while the throttle window is open, when the screen is not interactive or the keyguard is
   * locked, or when name is null or ignored.
   */
  public void reportLaunch(String name, String activity, long ms, int type) {
    long now = System.currentTimeMillis();

    if (now < nextReportTime) {
      return;
    }

    final PowerManager pwr = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
    if (!pwr.isInteractive()) {
      return;
    }

    final KeyguardManager kgr = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
    if (kgr.isKeyguardLocked()) {
      return;
    }

    // check type
    int lastOp = (type == 7) ? 1 : 0;

    if (name == null || ignoredPackages.contains(name)) {
      return;
    }

    // The next report may follow ten seconds after this one. The window moves only after every
    // filter has passed, so filtered calls don't delay later reports.
    nextReportTime = now + 10 * DateUtils.SECOND_IN_MILLIS;
    // get version name
    String verName;
    final PackageManager pm = context.getPackageManager();
    if (pm != null) {
      try {
        verName = pm.getPackageInfo(name, 0).versionName;
      } catch (PackageManager.NameNotFoundException e) {
        RensarixLog.logDebugTagged(TAG, name + " is not found in pm");
        verName = "";
      }
    } else {
      verName = "";
    }

    // Width and height stay 0 if the window service is unavailable or the size call fails.
    long[] dimens = new long[] { 0, 0 };
    WindowManager wmgr = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    if (wmgr != null) {
      Point sz = new Point();
      IWindowManager mgr = IWindowManager.Stub.asInterface(ServiceManager.checkService("window"));
      if (mgr != null) {
        try {
          mgr.getInitialDisplaySize(Display.DEFAULT_DISPLAY, sz);
          dimens[0] = (long) sz.x;
          dimens[1] = (long) sz.y;
        } catch (RemoteException e) {
          RensarixLog.logDebugTagged(TAG, "display size not obtained");
        }
      }
    }

    JSONObject obj = new JSONObject();
    String string = null;
    try {
      JSONArray dimenObj = new JSONArray(dimens);
      // V and FROM are fixed values, UPTM is whole seconds since boot from elapsedRealtime, and
      // RESL is the [width, height] pair.
      string = obj
          .put("V", 2)
          .put("FROM", 30009)
          .put("PACK", new JSONArray()
              .put(name)
              .put(activity)
              .put(verName)
              .put(lastOp)
          ).put("LAUN", ms)
          .put("UPTM", SystemClock.elapsedRealtime() / 1000)
          .put("RESL", dimenObj)
          .toString();
      if (string != null) {
        string = string.substring(1, string.length() - 1);
      }
    } catch (JSONException e) {
    }
    if (string != null && !string.equals("")) {
      sendHqm("SLUG", "3", string);
      // Only the message length is logged, not its content.
      RensarixLog.logInfoTagged(TAG, "SLUG, " + string.length());
    }
  }
}
