/*
 * Decides how hard to throttle the device when the battery runs hot, using the two temperatures
 * passed to updateBatteryCooldown. Each call computes a level of 0, 1 or 2 with hysteresis. When
 * the level changes, the call broadcasts a level intent, notifies the static LevelSetter list and
 * posts killActiveAppsRunnable on the handler. With the vzwCooldown flag, updateVzwLevel also
 * tracks a second level that is only ever 0 or 6. When the marker file makes cooldownMode true,
 * the same entry point instead switches upper CPU cores through sysfs. The constructor registers
 * four listener objects with MonitorManager.
 */
package overheat;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.FileUtils;
import android.os.Handler;
import android.os.SystemProperties;
import android.os.UserHandle;
import android.provider.Settings;

import com.samsung.android.wifi.SemWifiManager;

import com.sec.android.rensarix.thermal.bigdata.OverheatMonitor;

import app.monitor3.MonitorManager;
import app.manager.ThermalFeatureFlags;
import app.power.AppPolicyManager;
import app.power.FeatureFlags;
import app.power.ProcessManager;
import app.power.RensarixLog;
import app.power.SysfsUtil;
import app.power.CarrierFeatures;
import app.thermal.ThermalManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class CooldownManager {
    /**
     * Non-user builds let system properties override the level thresholds in computeBatteryLevel.
     */
    private static final boolean isDebugBuild = !"user".equals(Build.TYPE);
    private final File cooldownFile;
    private File overheatFile;
    /**
     * Static so getBatteryCooldownLevel can report the current level (0, 1 or 2) without an
     * instance; it is written only in updateBatteryCooldown.
     */
    static int batteryCooldownLevel = 0;
    Context context;
    /**
     * Level from the previous updateBatteryCooldown call. It is compared with the new level to
     * detect a change, and it is read by computeBatteryLevel for hysteresis and by updateVzwLevel.
     */
    int lastBatteryLevel = 0;
    /**
     * Level 2 threshold, checked against the second temperature. setDummyBattery(true) raises the
     * level 1 entry and recovery thresholds below to 750 and 700.
     */
    int batteryTempLevel2 = 850;
    int batteryTempRecover2 = 500;
    int batteryTempLevel1 = 550;
    private CooldownToggleListener thermalListener;
    private TemperatureListener appListener;
    private WifiManager wifiManager = null;
    private SemWifiManager semWifiManager = null;
    final int defaultLevel = 0;
    final int maxVzwLevel = 6;
    List packageWhitelist = AppPolicyManager.getCooldownExceptions();
    boolean cooldownMode = false;
    boolean lowBatteryMode = false;
    boolean cooldownActive = false;
    HashMap cooldownList;
    /**
     * Hysteresis bounds for vzwLevel: it jumps from 0 to 6 at vzwHighTemp or above and returns to
     * 0 at vzwLowTemp or below.
     */
    int vzwLowTemp = 560;
    int vzwHighTemp = 610;
    int vzwLevel = 0;
    int lastVzwLevel = 0;
    boolean dexMode;
    Handler handler;
    /**
     * Delay in ms before killActiveAppsRunnable runs on entry to level 1 from level 0. elapsedTime
     * starts at this value and is the delay used for vzwRunnable.
     */
    int cooldownTimeout = 60000;
    Runnable killActiveAppsRunnable;
    Runnable vzwRunnable;
    Runnable initCheckRunnable;
    static String logTag = "k";
    private ShutdownRequestListener screenListener;
    private DeleteFlagFileListener chargeListener;
    /**
     * Set while the matching runnable is posted, so a new schedule first removes the old post
     * instead of stacking two.
     */
    boolean vzwCooldownPending;
    boolean batteryCooldownPending;
    private static ArrayList listeners = null;
    private ArrayList cooldownItems;
    int elapsedTime;
    private PackageManager packageManager;
    private ChargingStateListener sensorListener;
    final String presentPath;
    boolean cooldownEnabled;
    boolean dummyBattery;
    boolean provisioned;
    final String cooldownLevelAction = "com.samsung.CHECK_COOLDOWN_LEVEL";
    final String permissionName = "com.samsung.android.permission.SSRM_NOTIFICATION_PERMISSION";
    final String overheatLevelKey = "battery_overheat_level";
    final String batteryTempKey = "batt_temp_level";
    final String overheatIdKey = "overheat_id";
    final String cooldownListKey = "check_cooldown_list";
    /**
     * Threshold for the low battery CPU control path. altCpuConfig lowers it to 700, and
     * isBelowThreshold releases it 100 lower.
     */
    int batteryTempThreshold = 800;
    boolean vzwCooldownActive = false;
    private String appLabel = "";

    /**
     * Static accessor that gives other classes in the package the shutdown marker file chosen in
     * the constructor.
     */
    static File getOverheatFile(CooldownManager cooldownManager) {
        return cooldownManager.overheatFile;
    }

    static File getCooldownFile(CooldownManager cooldownManager) {
        return cooldownManager.cooldownFile;
    }

    /**
     * Does nothing while listeners is null; otherwise pushes the new level to each entry, cast to
     * LevelSetter.
     */
    private static void notifyListeners(int batteryLevel) {
        if (listeners != null) {
            Iterator it = listeners.iterator();
            while (it.hasNext()) {
                ((LevelSetter) it.next()).setLevel(batteryLevel);
            }
        }
    }

    public static int setFilePermissions(File file, int permissions) {
        return FileUtils.setPermissions(file.getAbsolutePath(), permissions, -1, -1);
    }

    public static int getBatteryCooldownLevel() {
        return batteryCooldownLevel;
    }

    public CooldownManager(Context context2, Handler handler2) {
        // Marker file whose presence at construction turns cooldownMode on; its path comes from
        // CarrierFeatures.fromXorArray.
        this.cooldownFile = new File(CarrierFeatures.fromXorArray(new int[]{85, 30, 27, 14, 27, 85, 30, 27, 14, 27, 85, 25, 21, 23, 84, 9, 31, 25, 84, 27, 20, 30, 8, 21, 19, 30, 84, 9, 30, 18, 23, 9, 85, 9, 30, 18, 23, 9, 37, 25, 21, 21, 22, 30, 21, 13, 20, 37, 30, 19, 9, 27, 24, 22, 31}));
        this.presentPath = "/sys/class/power_supply/battery/present";
        this.cooldownItems = new ArrayList();
        this.killActiveAppsRunnable = new KillActiveAppsRunnable(this);
        this.initCheckRunnable = new ResetKillFlagRunnable(this);
        this.vzwCooldownPending = false;
        this.batteryCooldownPending = false;
        this.cooldownEnabled = false;
        this.dummyBattery = false;
        this.provisioned = false;
        this.elapsedTime = this.cooldownTimeout;
        this.vzwRunnable = new KillVzwAppsRunnable(this);
        this.cpuStartIndex = 4;
        this.dexMode = false;
        // cooldownMode is fixed here for the object's life and is also published as
        // ThermalFeatureFlags.testMode.
        if (this.cooldownFile.exists()) {
            this.cooldownMode = true;
            ThermalManager.logSetting(">>> Cooldown mode : [OFF]");
        }
        ThermalFeatureFlags.testMode = this.cooldownMode;
        this.context = context2;
        this.handler = handler2;
        if (FeatureFlags.altCpuConfig) {
            this.batteryTempThreshold = 700;
        }
        this.provisioned = isDeviceProvisioned();
        // initCheckRunnable fires once, 120000 ms after construction.
        this.handler.postDelayed(this.initCheckRunnable, 120000);
        File file = new File("/vzw");
        // The shutdown marker file lives under /vzw when that directory exists, otherwise under
        // /carrier.
        if (file.exists()) {
            this.overheatFile = new File("/vzw/cooldown.shutdown");
        } else {
            this.overheatFile = new File("/carrier/cooldown.shutdown");
        }
        this.wifiManager = (WifiManager) this.context.getSystemService("wifi");
        this.semWifiManager = (SemWifiManager) context2.getSystemService("sem_wifi");
        this.packageManager = this.context.getPackageManager();
        this.appListener = new TemperatureListener(this);
        MonitorManager.getInstance(context2).processEvent(this.appListener);
        this.screenListener = new ShutdownRequestListener(this);
        MonitorManager.getInstance(context2).processEvent(this.screenListener);
        this.chargeListener = new DeleteFlagFileListener(this);
        MonitorManager.getInstance(context2).processEvent(this.chargeListener);
        this.thermalListener = new CooldownToggleListener(this);
        MonitorManager.getInstance(context2).processEvent(this.thermalListener);
        if (FeatureFlags.dummyBatteryCheck) {
            File file2 = new File(this.presentPath);
            if (file2.exists() && file2.canRead()) {
                String str = logTag;
                String readSysfs = SysfsUtil.readSysfs(str, this.presentPath);
                // A battery present value of "2" or "0" marks the battery as a dummy; null or any
                // other value keeps the normal thresholds.
                if (!(readSysfs == null || (!readSysfs.equals("2") && !readSysfs.equals("0")))) {
                    setDummyBattery(true);
                }
            }
            this.sensorListener = new ChargingStateListener(this);
            MonitorManager.getInstance(context2).processEvent(this.sensorListener);
        }
    }

    /**
     * With a dummy battery, computeBatteryLevel compares the first temperature against the level 1
     * thresholds; otherwise it uses the second.
     */
    private int pickTemp(int i, int i2) {
        if (this.dummyBattery) {
            return i;
        }
        return i2;
    }

    /**
     * Takes the first temperature. With vzwHighTemp 610 and vzwLowTemp 560, a reading of 620 moves
     * the level from 0 to 6, 590 keeps whichever level is current, and 550 moves 6 back to 0.
     */
    void updateVzwLevel(int i) {
        int i2 = this.lastVzwLevel;
        if (i2 == 0 && i >= this.vzwHighTemp) {
            this.vzwLevel = 6;
        } else if (i2 == 6 && i <= this.vzwLowTemp) {
            this.vzwLevel = 0;
        }
        // This branch applies while battery cooldown is active and either it was already active on
        // the previous call or elapsedTime has reached cooldownTimeout. Here a vzw change is only
        // logged and recorded; no runnable is posted and no intent is sent.
        if (batteryCooldownLevel != 0 && (this.lastBatteryLevel != 0 || this.elapsedTime >= this.cooldownTimeout)) {
            int i3 = this.vzwLevel;
            if (i3 != i2) {
                if (i3 == 0) {
                    this.vzwCooldownActive = false;
                }
                if (ThermalManager.getInstance() != null) {
                    ThermalManager.logSetting(">>> VzwCooldownLevel : " + this.vzwLevel + " [" + i + "]");
                }
            }
            this.lastVzwLevel = this.vzwLevel;
            return;
        }
        if (this.vzwLevel != i2) {
            String str = logTag;
            RensarixLog.logInfoTagged(str, "startVzwCoolDownMode : " + this.vzwLevel);
            // Entering level 6 posts vzwRunnable after elapsedTime ms, removing any earlier post
            // first.
            if (this.vzwLevel > 0) {
                if (this.vzwCooldownPending) {
                    this.handler.removeCallbacks(this.vzwRunnable);
                    this.vzwCooldownPending = false;
                }
                this.vzwCooldownPending = true;
                this.handler.postDelayed(this.vzwRunnable, (long) this.elapsedTime);
            } else {
                Intent intent = new Intent("com.samsung.CHECK_COOLDOWN_LEVEL");
                this.cooldownList = new HashMap();
                intent.putExtra("check_cooldown_level", this.vzwLevel);
                intent.putExtra("check_cooldown_list", this.cooldownList);
                intent.putExtra("overheat_id", FeatureFlags.altMessages ? 17043193 : 17043191);
                this.context.sendBroadcastAsUser(intent, UserHandle.ALL, "com.samsung.android.permission.SSRM_NOTIFICATION_PERMISSION");
                this.vzwCooldownActive = false;
            }
            // Recording the level here makes the next call compare against it, so each transition
            // is acted on once.
            this.lastVzwLevel = this.vzwLevel;
            if (ThermalManager.getInstance() != null) {
                ThermalManager.logSetting(">>> VzwCooldownLevel : " + this.vzwLevel + " [" + i + "]");
            }
        }
    }

    int cpuStartIndex = 4;
    final String cpuOnlineSuffix = "/online";
    final String cpuPathPrefix = "/sys/devices/system/cpu/cpu";

    /**
     * Writes the value to the online file of each CPU from cpuStartIndex through 7. A value of 0
     * takes cores 4 to 7 offline (5 to 7 with altCpuConfig), and 1 brings them back. Files that
     * are not writable are logged and skipped.
     */
    void writeCpuOnline(int i) {
        if (FeatureFlags.altCpuConfig) {
            // This overwrites the field, so the start index stays 5 for every later call.
            this.cpuStartIndex = 5;
        }
        for (int i2 = this.cpuStartIndex; i2 < 8; i2++) {
            String str = this.cpuPathPrefix + i2 + this.cpuOnlineSuffix;
            String str2;
            if (SysfsUtil.isWritable(str)) {
                str2 = ">>> path : " + SysfsUtil.writeIntAtPath(str, i);
            } else {
                str2 = " >>> There is no sysfs file or writing right.";
            }
            ThermalManager.logSetting(str2);
        }
    }

    /**
     * Returns 0, 1 or 2 from two temperatures. The level 2 check looks only at the second
     * temperature, while the level 1 checks go through pickTemp.
     */
    public int computeBatteryLevel(int i, int i2) {
        int i3;
        if (isDebugBuild) {
            int tempLevel1 = getTempLevel1();
            // -999 means the property is unset and the current threshold is kept. An override
            // stays in the field after the property is cleared.
            if (tempLevel1 != -999) {
                this.batteryTempLevel1 = tempLevel1;
            }
            int tempLevel2 = getTempLevel2();
            if (tempLevel2 != -999) {
                this.batteryTempLevel2 = tempLevel2;
            }
            String str = logTag;
            RensarixLog.logDebugTagged(str, "BAT temp = " + i2 + ", level 1 temp = " + this.batteryTempLevel1 + ", level 2 temp = " + this.batteryTempLevel2);
        }
        // Once cooling, level 1 is held until the temperature drops to the recovery point
        if (i2 >= this.batteryTempLevel2) {
            i3 = 2;
        } else if (pickTemp(i, i2) < this.batteryTempLevel1 && (this.lastBatteryLevel <= 0 || pickTemp(i, i2) <= this.batteryTempRecover2)) {
            i3 = 0;
        } else {
            i3 = 1;
        }
        return i3;
    }

    /**
     * Returns -999 when the property is empty; a non-numeric value makes Integer.parseInt throw
     * NumberFormatException.
     */
    public int getTempLevel1() {
        String str = SystemProperties.get("dev.rensarix.temp.cdm_lv1");
        if (str == null || str.length() < 1) {
            return -999;
        }
        return Integer.parseInt(str);
    }

    /**
     * Same contract as getTempLevel1, for the level 2 property.
     */
    public int getTempLevel2() {
        String str = SystemProperties.get("dev.rensarix.temp.cdm_lv2");
        if (str == null || str.length() < 1) {
            return -999;
        }
        return Integer.parseInt(str);
    }

    /**
     * Returns true at or above batteryTempThreshold, and also above threshold minus 100 while
     * lowBatteryMode is already on. With a threshold of 800: 820 turns it on, 750 keeps it on, and
     * 700 turns it off.
     */
    boolean isBelowThreshold(int i) {
        if (i < this.batteryTempThreshold) {
            return this.lowBatteryMode && i > this.batteryTempThreshold + -100;
        }
        return true;
    }

    /**
     * True when either the global device_provisioned setting or the secure user_setup_complete
     * setting is 1; a missing setting counts as 0.
     */
    boolean isDeviceProvisioned() {
        boolean z = false;
        if (Settings.Global.getInt(this.context.getContentResolver(), "device_provisioned", 0) == 1 || Settings.Secure.getInt(this.context.getContentResolver(), "user_setup_complete", 0) == 1) {
            z = true;
        }
        return z;
    }

    /**
     * Returns -1 when the running process list is null or the level is 0 or below; otherwise
     * returns the number of packages force-stopped. It also sets appLabel for showCooldownDialog.
     */
    int killBackgroundApps(int i) {
        ActivityManager activityManager = (ActivityManager) this.context.getSystemService(Context.ACTIVITY_SERVICE);
        ArrayList recentPackages = ProcessManager.getRecentPackages(this.context);
        List runningProcesses = ProcessManager.getRunningProcesses(this.context);
        String str3 = "";
        if (runningProcesses == null) {
            return -1;
        }
        int i2 = 0;
        // At level 6, only recent packages found in the one-entry map are stopped; home and
        // exception filtering and appLabel are skipped.
        if (i == 6) {
            HashMap hashMap = new HashMap();
            hashMap.put("com.into.stability", Boolean.valueOf(true));
            for (int i3 = 0; i3 < recentPackages.size(); i3++) {
                if (hashMap.containsKey(recentPackages.get(i3))) {
                    activityManager.forceStopPackage((String) recentPackages.get(i3));
                    i2++;
                }
            }
            return i2;
        }
        if (i > 0) {
            HashMap homePackages = CarrierFeatures.getHomePackages(this.context);
            HashMap hashMap2 = new HashMap();
            List cooldownExceptions = AppPolicyManager.getCooldownExceptions();
            // The exception list is reread on each call and cached in packageWhitelist.
            this.packageWhitelist = cooldownExceptions;
            if (cooldownExceptions != null) {
                Iterator it = cooldownExceptions.iterator();
                while (it.hasNext()) {
                    hashMap2.put((String) it.next(), Boolean.valueOf(true));
                }
            }
            for (int i4 = 0; i4 < recentPackages.size(); i4++) {
                if (homePackages.containsKey(recentPackages.get(i4))) {
                    recentPackages.remove(i4);
                    // Stepping the index back after a removal keeps the element that shifted into
                    // this slot from being skipped.
                    i4--;
                }
            }
            for (int i5 = 0; i5 < recentPackages.size(); i5++) {
                if (hashMap2.containsKey(recentPackages.get(i5))) {
                    recentPackages.remove(i5);
                    i5--;
                }
            }
            int i6 = 0;
            Iterator it2 = recentPackages.iterator();
            String str4 = str3;
            while (it2.hasNext()) {
                activityManager.forceStopPackage((String) it2.next());
            }
            Iterator it3 = runningProcesses.iterator();
            while (it3.hasNext()) {
                ActivityManager.RunningAppProcessInfo runningAppProcessInfo = (ActivityManager.RunningAppProcessInfo) it3.next();
                // The video player process is stopped whenever it is running, even if it is in the
                // exception list, and it counts toward the result.
                if ("com.sec.android.app.videoplayer".equals(runningAppProcessInfo.processName)) {
                    activityManager.forceStopPackage(runningAppProcessInfo.processName);
                    i6++;
                    if (recentPackages.size() == 0) {
                        str4 = "com.sec.android.app.videoplayer";
                    }
                }
            }
            // appLabel names an app in only two cases: the video player when no recent package was
            // stopped, or the single recent package when the video player was not stopped.
            // Otherwise it stays empty.
            if (recentPackages.size() == 1 && i6 == 0) {
                str4 = (String) recentPackages.get(0);
            }
            PackageManager packageManager2 = this.packageManager;
            if (!(packageManager2 == null || str4 == null || str4.equals(str3))) {
                try {
                    PackageManager packageManager3 = this.packageManager;
                    // Resolves the package to its display label. If the package is not found, the
                    // stack trace is printed and the package name is kept.
                    str4 = packageManager3.getApplicationLabel(packageManager3.getApplicationInfo(str4, 8192)).toString();
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
            this.appLabel = str4 != null ? str4 : str3;
            // Example: recents A, B and a home package, with B in the exception list and no video
            // player running, stops only A, returns 1 and leaves A's label in appLabel.
            return recentPackages.size() + i6;
        }
        return -1;
    }

    /**
     * Switching to a dummy battery raises the level 1 threshold to 750 and recovery to 700; false
     * restores 550 and 500. The level 2 threshold is not changed.
     */
    void setDummyBattery(boolean z) {
        String str;
        if (z) {
            this.dummyBattery = true;
            this.batteryTempRecover2 = 700;
            this.batteryTempLevel1 = 750;
            str = ">>> Battery type : Dummy true";
        } else {
            this.dummyBattery = false;
            this.batteryTempRecover2 = 500;
            this.batteryTempLevel1 = 550;
            str = ">>> Battery type : Dummy false";
        }
        ThermalManager.logSetting(str);
    }

    /**
     * Takes the count of stopped apps. With vzwCooldown the count is ignored. Otherwise a count of
     * 1 names appLabel, and any other count uses quantity strings with the number.
     */
    public void showCooldownDialog(int i) {
        String str;
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        // The dialog cannot be cancelled, so it closes only through the positive button.
        builder.setCancelable(false);
        String str2;
        if (FeatureFlags.vzwCooldown) {
            if (FeatureFlags.altMessages) {
                builder.setTitle(this.context.getText(17043189).toString());
                Context context2 = this.context;
                str2 = context2.getString(17043194);
            } else {
                builder.setTitle(this.context.getText(17043188).toString());
                Context context3 = this.context;
                str2 = context3.getString(17043192);
            }
        } else if (i == 1) {
            builder.setTitle(this.context.getString(17039821, new Object[]{this.appLabel}));
            Resources resources = this.context.getResources();
            Object[] objArr = new Object[1];
            objArr[0] = this.appLabel;
            str2 = FeatureFlags.altMessages ? resources.getString(17039820, objArr) : resources.getString(17039819, objArr);
        } else {
            builder.setTitle(this.context.getResources().getQuantityString(18153476, i, new Object[]{Integer.valueOf(i)}).toString());
            Resources resources2 = this.context.getResources();
            Object[] objArr2 = new Object[1];
            objArr2[0] = Integer.valueOf(i);
            if (FeatureFlags.altMessages) {
                str = resources2.getQuantityString(18153475, i, objArr2);
            } else {
                str = resources2.getQuantityString(18153474, i, objArr2);
            }
            str2 = str;
        }
        builder.setMessage(str2);
        // appLabel is cleared once used, so a later dialog cannot show a stale app name.
        this.appLabel = "";
        builder.setPositiveButton(this.context.getText(17039943).toString(), new CooldownDialogDismissListener(this));
        AlertDialog create = builder.create();
        create.getWindow().setType(2009);
        create.show();
    }

    /**
     * Takes two temperatures. The first drives pickTemp and updateVzwLevel; the second drives the
     * level 2 check and the CPU control path. The cooldown path does nothing until the device is
     * provisioned, and once seen provisioned that state is cached.
     */
    public void updateBatteryCooldown(int i, int i2) {
        // At most one branch below runs: the cooldown path when cooldownMode is off and
        // cooldownEnabled is on, or the CPU core path when cooldownMode is on with
        // lowBatteryCpuControl.
        if ((!this.cooldownMode && this.cooldownEnabled) || (FeatureFlags.lowBatteryCpuControl && this.cooldownMode)) {
            String str = logTag;
            if (!this.cooldownMode && this.cooldownEnabled) {
                if (this.provisioned || isDeviceProvisioned()) {
                    this.provisioned = true;
                    batteryCooldownLevel = computeBatteryLevel(i, i2);
                    // Every call that computes level 1 turns the Wi-Fi hotspot off when it is on,
                    // unless keepMobileHotspot is set.
                    if (batteryCooldownLevel == 1 && !FeatureFlags.keepMobileHotspot && this.wifiManager != null && this.semWifiManager != null && this.wifiManager.isWifiApEnabled()) {
                        this.semWifiManager.setWifiApEnabled(null, false);
                    }
                    if (this.lastBatteryLevel != batteryCooldownLevel) {
                        RensarixLog.logInfoTagged(str, "startBatteryCoolDownMode : " + batteryCooldownLevel);
                        OverheatMonitor.reportCool(batteryCooldownLevel);
                        notifyListeners(batteryCooldownLevel);
                        this.cooldownList = new HashMap();
                        Intent intent = new Intent("com.samsung.CHECK_COOLDOWN_LEVEL");
                        if (batteryCooldownLevel > 0) {
                            // The warning broadcast goes out only on entry to level 1 from level
                            // 0, not on the drop from 2 to 1.
                            if (batteryCooldownLevel == 1 && this.lastBatteryLevel != 2) {
                                intent.putExtra("battery_overheat_level", batteryCooldownLevel);
                                if (this.vzwLevel != 0) {
                                    this.cooldownList.put("com.into.stability", Boolean.valueOf(false));
                                    intent.putExtra("check_cooldown_level", this.vzwLevel);
                                    intent.putExtra("check_cooldown_list", this.cooldownList);
                                }
                                this.context.sendBroadcastAsUser(intent, UserHandle.ALL, "com.samsung.android.permission.SSRM_NOTIFICATION_PERMISSION");
                            }
                            // Example: going from 0 to 1 waits cooldownTimeout (60000 ms) before
                            // killActiveAppsRunnable runs; 0 to 2, 1 to 2 and 2 to 1 wait 1000 ms.
                            int i3 = 1000;
                            if (batteryCooldownLevel == 1 && this.lastBatteryLevel != 2) {
                                i3 = this.cooldownTimeout;
                            }
                            if (this.batteryCooldownPending) {
                                this.handler.removeCallbacks(this.killActiveAppsRunnable);
                                this.batteryCooldownPending = false;
                            }
                            this.batteryCooldownPending = true;
                            this.handler.postDelayed(this.killActiveAppsRunnable, (long) i3);
                        } else {
                            // Returning to level 0 sends one broadcast carrying the level, the
                            // possibly empty list and a message resource chosen by the two flags,
                            // then clears cooldownActive.
                            if (this.vzwLevel != 0) {
                                this.cooldownList.put("com.into.stability", Boolean.valueOf(false));
                                intent.putExtra("check_cooldown_level", this.vzwLevel);
                            }
                            intent.putExtra("check_cooldown_list", this.cooldownList);
                            intent.putExtra("batt_temp_level", batteryCooldownLevel);
                            intent.putExtra("battery_overheat_level", batteryCooldownLevel);
                            intent.putExtra("overheat_id", FeatureFlags.vzwCooldown ? FeatureFlags.altMessages ? 17043193 : 17043191 : FeatureFlags.altMessages ? 17040334 : 17040333);
                            this.context.sendBroadcastAsUser(intent, UserHandle.ALL, "com.samsung.android.permission.SSRM_NOTIFICATION_PERMISSION");
                            this.cooldownActive = false;
                        }
                        if (ThermalManager.getInstance() != null) {
                            StringBuilder sb2 = new StringBuilder();
                            sb2.append(">>> BatteryCooldownLevel : ");
                            sb2.append(batteryCooldownLevel);
                            sb2.append(" [");
                            sb2.append(i);
                            sb2.append(",");
                            sb2.append(i2);
                            sb2.append(",");
                            sb2.append(this.dummyBattery);
                            sb2.append("]");
                            ThermalManager.logSetting(sb2.toString());
                        }
                    }
                    // updateVzwLevel runs before lastBatteryLevel is updated, so it still sees the
                    // previous battery level.
                    if (FeatureFlags.vzwCooldown) {
                        updateVzwLevel(i);
                    }
                    this.lastBatteryLevel = batteryCooldownLevel;
                }
            } else if (FeatureFlags.lowBatteryCpuControl && this.cooldownMode) {
                boolean isBelowThreshold = isBelowThreshold(i2);
                // Cores are written only when the state flips, not on every reading.
                if (isBelowThreshold != this.lowBatteryMode) {
                    writeCpuOnline(isBelowThreshold ? 0 : 1);
                    this.lowBatteryMode = isBelowThreshold;
                }
            }
        }
    }
}
