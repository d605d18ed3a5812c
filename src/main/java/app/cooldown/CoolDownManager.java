/*
 * Decides battery overheat cooldown levels from reported temperatures and announces them through
 * permission-protected broadcasts of one reused intent. updateBatteryCoolDown is the entry point:
 * it maps the temperature to a battery level with levelForTemp, broadcasts or schedules
 * batteryCheckTask on a level change, then runs updateVzwCoolDown, which keeps a second, two-state
 * cooldown level with its own timer. Both steps read lastBatteryLevel before it is overwritten at
 * the end of each update, so that order must be kept. killPackages and showCoolDownDialog act on a
 * given level and record or clear the label of a stopped app in appLabel.
 */
package app.cooldown;

import app.monitor3.MonitorManager;
import app.power.AppPolicyManager;
import app.power.DeviceProps;
import app.power.FeatureFlags;
import app.power.ProcessManager;
import app.power.RensarixLog;
import app.power.SysfsUtil;
import app.power.CarrierFeatures;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.FileUtils;
import android.os.Handler;
import android.os.UserHandle;
import android.provider.Settings;

import com.samsung.android.wifi.SemWifiManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class CoolDownManager {
    static String TAG = "i";
    private String appLabel;
    /**
     * Delay in ms before batteryCheckTask runs when level 1 is newly entered; other battery level
     * changes use 1000 ms.
     */
    int batteryCooldownDelay;
    /**
     * Current battery cooldown level from levelForTemp: 0, 1 or 2.
     */
    int batteryLevel;
    final String batteryPresentPath;
    Runnable batteryCheckTask;
    boolean batteryTimerSet;
    /**
     * Map of package names sent as the check_cooldown_list extra; a new map is made before each
     * broadcast.
     */
    HashMap<String, Boolean> cooldownList;
    /**
     * Second cooldown level kept by updateVzwCoolDown; only levelOff (0) or maxLevel (6) are ever
     * assigned to it here.
     */
    int cooldownLevel;
    /**
     * Delay in ms before vzwCheckTask runs after the second level rises.
     */
    int cooldownPeriod;
    /**
     * From off, a temperature at or above this sets the second level to maxLevel; releaseTemp is
     * the matching drop point, a gap of 50 with the defaults.
     */
    int cooldownTemp;
    final String cooldownAction;
    /**
     * One intent is reused for every broadcast, so extras put by an earlier update stay on it
     * unless overwritten.
     */
    final Intent coolDownIntent;
    private BatteryLevelSink batteryListener;
    private ThermalSink tempListener;
    private ChargingSink chargerListener;
    private TetherSink tetherListener;
    Context context;
    /**
     * True when the flag file existed at construction; updateBatteryCoolDown then does nothing.
     */
    boolean flagFileExists;
    Handler handler;
    /**
     * At or above this, levelForTemp returns 2; 850 by default, 600 on devices matched by the
     * reduced-threshold flags.
     */
    int highThreshold;
    /**
     * Battery level from the previous update; read by levelForTemp and updateVzwCoolDown before it
     * is replaced.
     */
    int lastBatteryLevel;
    int lastCooldownLevel;
    final int levelOff;
    final int maxLevel;
    int recoverTemp;
    private File shutdownFlagPath;
    /**
     * Must be true for updateBatteryCoolDown to act; the constructor leaves it false.
     */
    boolean monitorReady;
    boolean notified;
    List excludedPackages;
    int releaseTemp;
    final String ssrmPermission;
    /**
     * Cached provisioning state; once true it is not queried again.
     */
    boolean provisioned;
    final boolean forceOff;
    final String overheatLevelKey;
    final String battTempLevelKey;
    final String overheatIdKey;
    final String cooldownListKey;
    Runnable vzwCheckTask;
    Runnable periodicCheckTask;
    /**
     * Tracks whether vzwCheckTask is posted, so an earlier post can be removed before reposting.
     */
    boolean vzwCheckScheduled;
    /**
     * Temperatures below this can bring the battery level down to 0, subject to recoverTemp.
     */
    int warnTemp;

    /**
     * Path built by CarrierFeatures.fromXorArray; when the file exists at construction, battery
     * cooldown updates are switched off.
     */
    private final File flagFile = new File(CarrierFeatures.fromXorArray(new int[]{85, 30, 27, 14,
            27, 85, 30, 27, 14, 27, 85, 25, 21, 23, 84, 9, 31, 25, 84, 27, 20, 30, 8, 21, 19,
            30, 84, 9, 30, 18, 23, 9, 85, 9, 30, 18, 23, 9, 37, 25, 21, 21, 22, 30, 21, 13, 20, 37,
            30, 19, 9, 27, 24, 22, 31}));
    boolean broadcastPending;
    private WifiManager wifiManager = null;
    private SemWifiManager semWifiManager = null;
    private PackageManager packageManager;

    /**
     * Sets defaults, then adjusts thresholds for the hardware, caches provisioning, schedules
     * periodicCheckTask after 120000 ms and registers four sinks with MonitorManager once context,
     * handler and the Wi-Fi and package managers are set.
     */
    public CoolDownManager(Context ctx, Handler h) {
        forceOff = false;
        cooldownList = null;
        batteryLevel = 0;
        lastBatteryLevel = 0;
        highThreshold = 850;
        recoverTemp = 500;
        warnTemp = 550;
        releaseTemp = 560;
        cooldownTemp = 610;
        cooldownLevel = 0;
        lastCooldownLevel = 0;
        batteryCooldownDelay = 60000;
        cooldownPeriod = 60000;
        appLabel = "";
        levelOff = 0;
        maxLevel = 6;
        provisioned = false;
        monitorReady = false;
        cooldownAction = "com.samsung.CHECK_COOLDOWN_LEVEL";
        ssrmPermission = "com.samsung.android.permission.SSRM_NOTIFICATION_PERMISSION";
        notified = false;
        overheatLevelKey = "battery_overheat_level";
        battTempLevelKey = "batt_temp_level";
        overheatIdKey = "overheat_id";
        cooldownListKey = "check_cooldown_list";
        coolDownIntent = new Intent("com.samsung.CHECK_COOLDOWN_LEVEL");
        excludedPackages = AppPolicyManager.getCooldownExceptions();
        batteryPresentPath = "/sys/class/power_supply/battery/present";
        flagFileExists = false;
        batteryTimerSet = false;
        batteryCheckTask = new CooldownBroadcastTask(this);
        periodicCheckTask = new CooldownFlagTask(this);
        vzwCheckScheduled = false;
        broadcastPending = false;
        vzwCheckTask = new ClearCooldownTask(this);
        // The flag file is checked only here; creating or deleting it later changes nothing for
        // this instance. The result is also published to FeatureFlags.
        if (flagFile.exists()) {
            this.flagFileExists = true;
        }
        FeatureFlags.cooldownFlagExists = flagFileExists;
        context = ctx;
        handler = h;
        File presentFile = new File("/sys/class/power_supply/battery/present");
        // When the battery present node reads exactly "2", the recover and warn temperatures rise
        // by 200 each, 500 to 700 and 550 to 750; releaseTemp and cooldownTemp stay as they are.
        if (presentFile.exists() && presentFile.canRead()) {
            String present = SysfsUtil.readSysfs(TAG, "/sys/class/power_supply/battery/present");
            if (present != null && present.equals("2")) {
                recoverTemp = 700;
                warnTemp = 750;
            }
        }
        // A model or chipset flag alone lowers highThreshold; the series, line and variant flags
        // count only when defaultThresholdModel is false.
        if (FeatureFlags.reducedThresholdModel || FeatureFlags.reducedThresholdChipset
                || (!FeatureFlags.defaultThresholdModel && (FeatureFlags.reducedThresholdSeries
                || FeatureFlags.reducedThresholdLine || FeatureFlags.reducedThresholdVariant))) {
            highThreshold = 600;
        }
        provisioned = isProvisioned();
        handler.postDelayed(periodicCheckTask, 120000);
        // The shutdown flag file goes under /vzw when that directory exists, otherwise under
        // /carrier.
        shutdownFlagPath = new File("/vzw").exists() ? new File("/vzw/cooldown.shutdown") : new File("/carrier/cooldown.shutdown");
        wifiManager = (WifiManager) context.getSystemService("wifi");
        semWifiManager = (SemWifiManager) ctx.getSystemService("sem_wifi");
        packageManager = context.getPackageManager();
        batteryListener = new BatteryLevelSink(this);
        MonitorManager.getInstance(ctx).processEvent(batteryListener);
        tempListener = new ThermalSink(this);
        MonitorManager.getInstance(ctx).processEvent(tempListener);
        chargerListener = new ChargingSink(this);
        MonitorManager.getInstance(ctx).processEvent(chargerListener);
        tetherListener = new TetherSink(this);
        MonitorManager.getInstance(ctx).processEvent(tetherListener);
    }

    static File getShutdownFlagFile(CoolDownManager manager) {
        return manager.shutdownFlagPath;
    }

    static File getFlagFile(CoolDownManager manager) {
        return manager.flagFile;
    }

    public static int setFilePermissions(File path, int mode) {
        return FileUtils.setPermissions(path.getAbsolutePath(), mode, -1, -1);
    }

    /**
     * Keeps the second cooldown level with hysteresis; the argument is compared with temperature
     * thresholds. With the defaults, from off a value of 610 or more sets maxLevel, from maxLevel
     * 560 or less sets it off, and 580 leaves either state as it is. Changes are acted on only
     * while the battery level is 0, since the other clause is false while cooldownPeriod and
     * batteryCooldownDelay are both 60000: a rise reposts vzwCheckTask after cooldownPeriod, a
     * drop broadcasts level 0.
     */
    void updateVzwCoolDown(int tempLevel) {
        if (lastCooldownLevel == 0 && tempLevel >= cooldownTemp) {
            cooldownLevel = maxLevel;
        } else if (lastCooldownLevel == maxLevel && tempLevel <= releaseTemp) {
            cooldownLevel = levelOff;
        }

        if (batteryLevel == 0
                || (lastBatteryLevel == 0 && cooldownPeriod < batteryCooldownDelay)) {
            if (cooldownLevel != lastCooldownLevel) {
                RensarixLog.logInfoTagged(TAG, "startVzwCoolDownMode : " + cooldownLevel);

                if (cooldownLevel > levelOff) {
                    // Removing the earlier post first keeps only one vzwCheckTask pending.
                    if (vzwCheckScheduled) {
                        handler.removeCallbacks(vzwCheckTask);
                        vzwCheckScheduled = false;
                    }

                    vzwCheckScheduled = true;
                    handler.postDelayed(vzwCheckTask, cooldownPeriod);
                } else {
                    // A fresh empty map means the off broadcast carries no packages from earlier
                    // updates.
                    cooldownList = new HashMap<String, Boolean>();

                    coolDownIntent.putExtra("check_cooldown_level", cooldownLevel);
                    coolDownIntent.putExtra("check_cooldown_list", cooldownList);
                    if (FeatureFlags.altCooldownStrings) {
                        coolDownIntent.putExtra("overheat_id", 17043193);
                    } else {
                        coolDownIntent.putExtra("overheat_id", 17043191);
                    }

                    context.sendBroadcastAsUser(coolDownIntent, UserHandle.ALL, "com.samsung.android.permission.SSRM_NOTIFICATION_PERMISSION");

                    broadcastPending = false;
                }

                lastCooldownLevel = cooldownLevel;
            }
        } else {
            // While battery cooldown is active a change is only recorded, so it is not acted on
            // later when the battery level returns to 0.
            if (cooldownLevel != lastCooldownLevel) {
                if (cooldownLevel == levelOff) {
                    broadcastPending = false;
                }
                lastCooldownLevel = cooldownLevel;
            }
        }
    }

    /**
     * Maps a temperature to 0, 1 or 2. With the defaults: 860 gives 2; 560 gives 1; 540 gives 0 if
     * the previous level was 0 but 1 if it was 1 or 2, because 540 is above recoverTemp 500; 490
     * gives 0 either way.
     */
    public int levelForTemp(int temp) {
        int currentLevel = 1;
        if (temp >= highThreshold) {
            currentLevel = 2;
        } else if (temp < warnTemp && (lastBatteryLevel <= 0 || temp <= recoverTemp)) {
            // once raised, level 1 holds until the temperature falls to recoverTemp
            currentLevel = 0;
        }
        return currentLevel;
    }

    /**
     * Either setting equal to 1 counts; a missing setting reads as 0.
     */
    boolean isProvisioned() {
        return Settings.Global.getInt(context.getContentResolver(), "device_provisioned", 0) == 1
                || Settings.Secure.getInt(context.getContentResolver(), "user_setup_complete", 0) == 1;
    }

    /**
     * Force-stops apps for the given cooldown level and returns how many were stopped, or -1 when
     * the running-process list is null or the level is off. At maxLevel only recent packages found
     * in the force-stop map are stopped. Between off and maxLevel, recent packages minus home and
     * excepted ones are stopped, plus any running video player process, and appLabel names the app
     * when only one recent app, or only the video player, was stopped.
     */
    int killPackages(int cooldownLevel) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ArrayList recentPackages = ProcessManager.getRecentPackages(context);
        List<ActivityManager.RunningAppProcessInfo> listRunningApp = am.getRunningAppProcesses();

        if (listRunningApp != null) {
            int killed = 0;
            int killedVideoPlayer = 0;
            String packageName = "";

            if (cooldownLevel == maxLevel) {
                HashMap<String, Boolean> mapForceStop = new HashMap();
                mapForceStop.put("com.into.stability", Boolean.valueOf(true));

                // Here killed serves as the loop index; it is replaced by the count of stopped
                // packages afterwards.
                while (killed < recentPackages.size()) {
                    if (mapForceStop.containsKey((String) recentPackages.get(killed))) {
                        am.forceStopPackage((String) recentPackages.get(killed));
                        killedVideoPlayer++;
                    }
                    killed++;
                }
                killed = killedVideoPlayer;
            } else if (cooldownLevel <= levelOff) {
                return -1;
            } else {

                HashMap<String, Boolean> mapHome = CarrierFeatures.getHomePackages(context);
                HashMap<String, Boolean> mapExcept = new HashMap();
                // The exception list is reloaded on each call, so a changed policy takes effect
                // without building a new manager.
                excludedPackages = AppPolicyManager.getCooldownExceptions();

                if (excludedPackages != null) {
                    for (int idx = 0; idx < excludedPackages.size(); idx++) {
                        String nonCooldownPkg = (String) excludedPackages.get(idx);
                        mapExcept.put(nonCooldownPkg, Boolean.valueOf(true));
                    }
                }
                // Stepping idx back after a removal makes the next pass check the element that
                // moved into the freed slot; for [a, home, b] the loop still reaches b.
                for (int idx = 0; idx < recentPackages.size(); idx++) {
                    if (mapHome.containsKey(recentPackages.get(idx))) {
                        recentPackages.remove(idx);
                        idx--;
                    }
                }
                for (int idx = 0; idx < recentPackages.size(); idx++) {
                    if (mapExcept.containsKey(recentPackages.get(idx))) {
                        recentPackages.remove(idx);
                        idx--;
                    }
                }
                for (String recentPkg : (ArrayList<String>) recentPackages) {
                    am.forceStopPackage(recentPkg);
                }
                // The video player is stopped by process name even when it is not a recent
                // package, and each matching process adds one to the count.
                Iterator iter = listRunningApp.iterator();
                while (iter.hasNext()) {
                    ActivityManager.RunningAppProcessInfo runningApp = (ActivityManager.RunningAppProcessInfo) iter.next();
                    if ("com.sec.android.app.videoplayer".equals(runningApp.processName)) {
                        am.forceStopPackage(runningApp.processName);
                        killedVideoPlayer++;
                        if (recentPackages.size() == 0) {
                            packageName = "com.sec.android.app.videoplayer";
                        }
                    }
                }
                if (recentPackages.size() == 1 && killedVideoPlayer == 0) {
                    packageName = (String) recentPackages.get(0);
                }
                // If the label lookup fails, the package name itself stays as the label.
                if (packageManager != null && packageName != null && !packageName.equals("")) {
                    try {
                        ApplicationInfo appInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
                        CharSequence label = packageManager.getApplicationLabel(appInfo);
                        packageName = label.toString();
                    }
                    catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                appLabel = packageName != null ? packageName : "";
                // Example: three recent packages left after filtering plus one video player
                // process gives 4.
                killed = recentPackages.size() + killedVideoPlayer;

                return killed;
            }
            return killed;
        }
        return -1;
    }

    /**
     * Shows a non-cancelable alert whose title and message depend on altCooldownStrings, with one
     * positive button handled by DismissDialogListener; appLabel is cleared while the dialog is
     * built.
     */
    public void showCoolDownDialog(int count) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        if (FeatureFlags.altCooldownStrings) {
            builder.setTitle(context.getText(17043189).toString());
            builder.setMessage(context.getString(17043194));
        } else {
            builder.setTitle(context.getText(17043188).toString());
            builder.setMessage(context.getString(17043192));
        }
        appLabel = "";
        builder.setPositiveButton(context.getText(17039943).toString(), new DismissDialogListener(this));
        AlertDialog dialog = builder.create();
        dialog.getWindow().setType(2009);
        dialog.show();
    }

    /**
     * Acts only when no flag file was found, monitorReady is true and the device is provisioned;
     * provisioning is queried again on each call until it first succeeds.
     */
    public void updateBatteryCoolDown(int temp) {

        if (!this.flagFileExists) {
            if (monitorReady == true) {

                if (this.provisioned || (this.provisioned = this.isProvisioned())) {
                    batteryLevel = this.levelForTemp(temp);

                    // Every update at level 1, not just the first, turns the Wi-Fi hotspot off if
                    // it is on.
                    if (batteryLevel == 1) {
                        if (wifiManager != null && semWifiManager != null && wifiManager.isWifiApEnabled()) {
                            semWifiManager.setWifiApEnabled(null, false);
                        }

                    }

                    // Broadcasts and timers react only to level changes; equal levels in a row go
                    // straight to the second-level update.
                    if (lastBatteryLevel != batteryLevel) {
                        RensarixLog.logInfoTagged(TAG, "startBatteryCoolDownMode : " + batteryLevel);
                        DeviceProps.setCooldownLevel(batteryLevel);

                        this.cooldownList = new HashMap<String, Boolean>();

                        if (batteryLevel > 0) {
                            // Rising into level 1 broadcasts the overheat level; falling from 2 to
                            // 1 does not. While the second level is on, its level and a list
                            // holding one package marked false are added to the broadcast.
                            if (batteryLevel == 1 && lastBatteryLevel != 2) {
                                coolDownIntent.putExtra(overheatLevelKey, batteryLevel);
                                if (cooldownLevel != 0) {
                                    this.cooldownList.put("com.into.stability", false);
                                    this.coolDownIntent.putExtra("check_cooldown_level", this.cooldownLevel);
                                    this.coolDownIntent.putExtra("check_cooldown_list", this.cooldownList);
                                }

                                context.sendBroadcastAsUser(coolDownIntent, UserHandle.ALL, "com.samsung.android.permission.SSRM_NOTIFICATION_PERMISSION");
                            }

                            // A fresh entry into level 1 waits batteryCooldownDelay, 60000 ms,
                            // before batteryCheckTask runs; a move to 2 or from 2 to 1 waits 1000
                            // ms. Any earlier post is removed so only one stays pending.
                            int delay = 1000;
                            if (batteryLevel == 1 && lastBatteryLevel != 2)
                                delay = batteryCooldownDelay;
                            if (batteryTimerSet)
                                this.handler.removeCallbacks(batteryCheckTask);
                            batteryTimerSet = true;
                            this.handler.postDelayed(batteryCheckTask, delay);

                        } else {
                            // Returning to 0 broadcasts the level under both the batt_temp_level
                            // and battery_overheat_level keys, with a message id chosen by
                            // altCooldownStrings, and clears notified.
                            if (cooldownLevel != 0) {
                                this.cooldownList.put("com.into.stability", false);
                                coolDownIntent.putExtra("check_cooldown_level", cooldownLevel);
                            }
                            coolDownIntent.putExtra("check_cooldown_list", this.cooldownList);
                            coolDownIntent.putExtra(battTempLevelKey, batteryLevel);
                            coolDownIntent.putExtra(overheatLevelKey, batteryLevel);
                            int message_id;
                            if (FeatureFlags.altCooldownStrings)
                                message_id = 17043193;
                            else
                                message_id = 17043191;

                            coolDownIntent.putExtra(overheatIdKey, message_id);
                            context.sendBroadcastAsUser(coolDownIntent, UserHandle.ALL, ssrmPermission);
                            notified = false;
                        }
                    }
                    // The second-level update must run before lastBatteryLevel is overwritten,
                    // because it reads the previous battery level.
                    this.updateVzwCoolDown(temp);
                    lastBatteryLevel = this.batteryLevel;
                }
            }
        }
    }
}
