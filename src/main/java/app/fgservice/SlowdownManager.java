/*
 * A process-wide singleton that decides which background processes to slow down, and hands each
 * decision for a pid to a SlowdownRunnable on a new thread. The constructor registers the event
 * handlers with MonitorManager. Those handlers change the shared state under this object's lock
 * through the package-level static accessors: tracked entries, exempt uid collections, foreground
 * and background pid lists, focused package and screen flag. applySlowdown turns each entry's
 * active flag, gated by frozenTime, into slowdown on or off, and setFrozenTime switches that gate
 * from outside.
 */
package app.fgservice;

import app.monitor3.MonitorManager;
import app.power.FeatureFlags;
import app.power.ProcessManager;
import app.power.RensarixLog;
import app.power.SynchronizedList;
import app.power.CarrierFeatures;
import app.thermal.ThermalManager;

import android.app.ActivityManager;
import android.content.Context;
import android.media.AudioManager;
import android.net.IVpnManager;
import android.os.ICustomFrequencyManager;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.os.UserHandle;
import android.provider.Settings;
import android.telecom.DefaultDialerManager;
import android.util.SparseIntArray;

import com.android.internal.net.VpnConfig;
import com.samsung.android.feature.SemFloatingFeature;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import platform.FrameworkExtras;

public class SlowdownManager {
    private static final String TAG = "w";
    /**
     * Read once at class load from a platform floating feature, with the stock in-call UI package
     * as the fallback; isDefaultAppPackage treats it as a default app.
     */
    private static final String inCallPackage = SemFloatingFeature.getInstance()
            .getString("SEC_FLOATING_FEATURE_VOICECALL_CONFIG_INCALLUI_PACKAGE_NAME", "com.android.incallui");
    private static final String defaultPackage = FeatureFlags.getDefaultPackage();
    private static SlowdownManager instance = null;
    private ICustomFrequencyManager frequencyService = null;
    private ActivityManager activityManager = null;
    private Context context = null;
    /**
     * -1 means no frozen time is set; while it is -1, applySlowdown turns off slowdown for every
     * entry.
     */
    private int frozenTime = -1;
    /**
     * Maps pid to its SlowdownEntry. Entries are added by ProcessLoadHandler and leave through
     * releaseProcess, resetAll or applySlowdown.
     */
    private ConcurrentHashMap slowdownProcesses = new ConcurrentHashMap();
    /**
     * exemptPidList, exemptPids and exemptUids are each replaced wholesale, by the recording,
     * playback and display handlers respectively, and each is checked against uids.
     */
    private ArrayList exemptPidList = new ArrayList();
    private HashSet exemptUids = new HashSet();
    private HashSet exemptPids = new HashSet();
    /**
     * Seeded at construction from the keys of ProcessManager.getForegroundUids, then kept up by
     * ForegroundActivityHandler. The background list holds pids that left the foreground since the
     * last CPU sample.
     */
    private SynchronizedList foregroundPids = new SynchronizedList(new ArrayList<>());
    private SynchronizedList backgroundPids = new SynchronizedList(new ArrayList<>());
    private IVpnManager vpnManager;
    private String dialerPackage = "";
    private String smsPackage = "";
    private String inputMethodPackage = "";
    private ProcessLoadHandler loadListener;
    private String focusedPackage = "";
    private PidSetHandler pidSetListener;
    private boolean screenOn = false;
    private PidListHandler pidListListener;
    private PackageNameHandler packageNameListener;
    private ForegroundActivityHandler activityStateListener;
    private ScreenStateHandler screenStateListener;
    private UidSetHandler uidSetListener;
    private SlowdownLogger slowdownLogger;
    Runnable resetRunnable = new FreezerTaskLogger(this);

    /**
     * With the feature flag off it returns at once, leaving context, activityManager, every
     * handler and the logger null. getSlowdownDump and loadSlowdownHistory check for that null
     * logger.
     */
    private SlowdownManager(Context context) {
        if (!FeatureFlags.enabled)
            return;
        this.context = context;
        this.vpnManager = IVpnManager.Stub.asInterface(ServiceManager.getService("vpn_management"));
        this.activityManager = (ActivityManager) this.context.getSystemService(Context.ACTIVITY_SERVICE);

        loadListener = new ProcessLoadHandler(this);
        pidSetListener = new PidSetHandler(this);
        pidListListener = new PidListHandler(this);
        packageNameListener = new PackageNameHandler(this);
        activityStateListener = new ForegroundActivityHandler(this);
        screenStateListener = new ScreenStateHandler(this);
        uidSetListener = new UidSetHandler(this);
        slowdownLogger = new SlowdownLogger(this);

        MonitorManager.getInstance(this.context).processEvent(loadListener);
        MonitorManager.getInstance(this.context).processEvent(pidSetListener);
        MonitorManager.getInstance(this.context).processEvent(pidListListener);
        MonitorManager.getInstance(this.context).processEvent(packageNameListener);
        MonitorManager.getInstance(this.context).processEvent(screenStateListener);
        MonitorManager.getInstance(this.context).processEvent(uidSetListener);

        // The foreground list is filled before the activity handler is registered, so that
        // handler's first events add to or remove from an already populated list.
        SparseIntArray uids = ProcessManager.getForegroundUids(this.context);
        if (uids != null && uids.size() > 0) {
            for (int i = 0; i < uids.size(); i++) {
                this.foregroundPids.add(Integer.valueOf(uids.keyAt(i)));
            }
        }
        MonitorManager.getInstance(this.context).processEvent(activityStateListener);
        resetAll();
        try {
            // A BinderDeathRecipient given this manager is linked to the frequency service; a
            // RemoteException here is only printed.
            ServiceManager.getService("CustomFrequencyManagerService").linkToDeath(new BinderDeathRecipient(this), 0);
        } catch (RemoteException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A process is a candidate only if none of these holds: it is the focused package, the VPN
     * owner, audio-focused or exempt by uid, a regular uid per ProcessManager, a home package, or
     * a default app; it is not freezable; or its uid is in exemptUids. The checks stop at the
     * first hit, so the settings reads in isDefaultAppPackage are skipped for earlier matches.
     */
    private boolean isEligible(String packageName, int pid, int uid) {
        HashMap map = CarrierFeatures.getHomePackages(this.context);
        if (isFocusedPackage(packageName) || isVpnPackage(packageName) || isExemptProcess(packageName, pid, uid) || ProcessManager.isRegularUid(uid) || map.containsKey(packageName) || isDefaultAppPackage(packageName) || !isFreezable(uid) || isExemptUid(uid)) {
            return false;
        }
        return true;
    }

    /**
     * Returns true only when the current user's VPN config names this package as its user. A null
     * name, a missing service or config, or a RemoteException all give false.
     */
    private boolean isVpnPackage(String packageName) {
        VpnConfig vpnConfig;
        try {
            if (packageName != null && this.vpnManager != null && (vpnConfig = this.vpnManager.getVpnConfig(UserHandle.myUserId())) != null) {
                String str = vpnConfig.user;
                if (str != null) {
                    return packageName.equals(str);
                }
            }
        } catch (RemoteException ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Used on process death. For a tracked pid it ends and logs the slowdown, drops the entry and
     * starts applyCpuSetAsync with false; untracked pids are ignored.
     */
    private void releaseProcess(int pid) {
        synchronized (this) {
            if (this.slowdownProcesses != null && this.slowdownProcesses.containsKey(pid)) {
                RensarixLog.logDebugTagged(TAG, "SLOWDOWN:: PROCESS CPU SET REMOVE PID = " + pid);
                SlowdownEntry entry = (SlowdownEntry) this.slowdownProcesses.get(pid);
                if (entry != null) {
                    ThermalManager.logSetting(">>> Slowdown : false, for " + entry.getPackageName() + ", pid " + pid);
                    entry.setActive(false);
                    // This stamps endTime, which logSlowdown needs before it records the period.
                    entry.setSlowingDown(false);
                    this.slowdownLogger.logSlowdown(entry);
                }
                this.slowdownProcesses.remove(Integer.valueOf(pid));
                applyCpuSetAsync(pid, false);
            }
        }
    }

    /**
     * Ends slowdown for every tracked entry and logs each finished period. Only when
     * activityManager is set does it then reset the framework's abnormal list and clear the map;
     * without one, the entries stay in the map with slowingDown false.
     */
    private void resetAll() {
        synchronized (this) {
            if (this.slowdownProcesses != null) {
                if (this.slowdownProcesses.size() > 0) {
                    Iterator it = this.slowdownProcesses.keySet().iterator();
                    while (it.hasNext()) {
                        SlowdownEntry entry = (SlowdownEntry) this.slowdownProcesses.get(((Integer) it.next()).intValue());
                        entry.setSlowingDown(false);
                        this.slowdownLogger.logSlowdown(entry);
                    }
                    if (this.activityManager != null) {
                        FrameworkExtras.resetAbnormalList(this.activityManager);
                        this.slowdownProcesses.clear();
                        ThermalManager.logSetting(">>> Slowdown : reset");
                    }
                }
            }
        }
    }

    // Accessors used by the event handlers and helpers of this package
    static ActivityManager getActivityManager(SlowdownManager manager) {
        return manager.activityManager;
    }

    static ArrayList getExemptPidList(SlowdownManager manager) {
        return manager.exemptPidList;
    }

    static HashSet getExemptPids(SlowdownManager manager) {
        return manager.exemptPids;
    }

    static boolean isScreenOn(SlowdownManager manager) {
        return manager.screenOn;
    }

    static Context getContext(SlowdownManager manager) {
        return manager.context;
    }

    static HashSet getExemptUids(SlowdownManager manager) {
        return manager.exemptUids;
    }

    static SynchronizedList getBackgroundPids(SlowdownManager manager) {
        return manager.backgroundPids;
    }

    static ConcurrentHashMap getSlowdownProcesses(SlowdownManager manager) {
        return manager.slowdownProcesses;
    }

    static SynchronizedList getForegroundPids(SlowdownManager manager) {
        return manager.foregroundPids;
    }

    static void setExemptPidList(SlowdownManager manager, ArrayList exemptPidList) {
        manager.exemptPidList = exemptPidList;
    }

    static void setExemptPids(SlowdownManager manager, HashSet exemptPids) {
        manager.exemptPids = exemptPids;
    }

    static void setFocusedPackage(SlowdownManager manager, String focusedPackage) {
        manager.focusedPackage = focusedPackage;
    }

    static void setScreenOn(SlowdownManager manager, boolean screenOn) {
        manager.screenOn = screenOn;
    }

    static void setExemptUids(SlowdownManager manager, HashSet exemptUids) {
        manager.exemptUids = exemptUids;
    }

    static void refreshSlowdown(SlowdownManager manager) {
        manager.applySlowdown();
    }

    static boolean isSlowdownCandidate(SlowdownManager manager, String packageName, int pid, int uid) {
        return manager.isEligible(packageName, pid, uid);
    }

    static void handleProcessDied(SlowdownManager manager, int pid) {
        manager.releaseProcess(pid);
    }

    static void resetSlowdownState(SlowdownManager manager) {
        manager.resetAll();
    }

    static String getTag() {
        return TAG;
    }

    /**
     * Each call starts a new thread running SlowdownRunnable with the pid and flag; pid 0 and a
     * missing activityManager are ignored.
     */
    private void applyCpuSetAsync(int pid, boolean flag) {
        if (pid != 0 && this.activityManager != null) {
            new Thread(new SlowdownRunnable(this, pid, flag)).start();
        }
    }

    /**
     * For each tracked entry the wanted state is true only when the entry is active and frozenTime
     * is set. When that differs from slowingDown, the change is logged, both flags take the new
     * value, and an entry switched off is removed. Either way applyCpuSetAsync is started, so
     * unchanged entries are sent again on every refresh. Example: with frozenTime -1, an active
     * entry that is slowing gets false, so it is logged, removed, and its pid is sent with false.
     */
    private void applySlowdown() {
        int pid;
        synchronized (this) {
            if (this.slowdownProcesses != null) {
                if (this.slowdownProcesses.size() >= 1) {
                    Iterator it = this.slowdownProcesses.keySet().iterator();
                    while (it.hasNext()) {
                        pid = ((Integer) it.next()).intValue();
                        SlowdownEntry entry = (SlowdownEntry) this.slowdownProcesses.get(pid);
                        if (entry != null) {
                            // Slowdown only applies while a frozen time is set
                            boolean isActive = (this.frozenTime == -1 || !entry.isActive()) ? false : true;
                            if (!(this.slowdownProcesses.get(pid) == null || isActive == ((SlowdownEntry) this.slowdownProcesses.get(Integer.valueOf(pid))).isSlowingDown())) {
                                ThermalManager.logSetting(">>> Slowdown : " + isActive + ", for " + ((SlowdownEntry) this.slowdownProcesses.get(pid)).getPackageName() + ", pid " + pid);
                                entry.setActive(isActive);
                                entry.setSlowingDown(isActive);
                                this.slowdownLogger.logSlowdown(entry);
                                if (!isActive) {
                                    // Removing during iteration is allowed because the keySet
                                    // iterator of a ConcurrentHashMap does not throw on concurrent
                                    // change.
                                    this.slowdownProcesses.remove(Integer.valueOf(pid));
                                }
                            }
                            applyCpuSetAsync(pid, isActive);
                        }
                    }
                }
            }
        }
    }

    /**
     * Creates the single instance on the first call; the context passed on later calls is ignored.
     */
    public static synchronized SlowdownManager getInstance(Context context) {
        SlowdownManager slowdownManager;
        synchronized (SlowdownManager.class) {
            if (instance == null) {
                instance = new SlowdownManager(context);
            }
            slowdownManager = instance;
        }
        return slowdownManager;
    }

    /**
     * True when the package holds audio focus or the uid is in exemptPids (playback) or
     * exemptPidList (recording); a null collection counts as no match.
     */
    private boolean isExemptProcess(String packageName, int pid, int uid) {
        String semGetAudioFocusedPackageName = FrameworkExtras.semGetAudioFocusedPackageName((AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE));
        if ((semGetAudioFocusedPackageName != null && semGetAudioFocusedPackageName.equals(packageName)) || (this.exemptPids != null && this.exemptPids.contains(uid))) {
            return true;
        }
        if (this.exemptPidList == null || !this.exemptPidList.contains(uid)) {
            return false;
        }
        return true;
    }

    private boolean isFocusedPackage(String packageName) {
        return this.focusedPackage != null && this.focusedPackage.equals(packageName);
    }

    /**
     * Rereads the default dialer, SMS app and input method from secure settings on each call,
     * falling back to DefaultDialerManager when the dialer setting is null. Matching uses
     * String.contains, so a default value that contains the package name matches; for example
     * "com.a" matches a default of "com.ab".
     */
    private boolean isDefaultAppPackage(String packageName) {
        this.dialerPackage = Settings.Secure.getStringForUser(this.context.getContentResolver(), "dialer_default_application", this.context.getUserId());
        if (this.dialerPackage == null) {
            this.dialerPackage = DefaultDialerManager.getDefaultDialerApplication(this.context);
        }
        this.smsPackage = Settings.Secure.getStringForUser(this.context.getContentResolver(), "sms_default_application", this.context.getUserId());
        this.inputMethodPackage = Settings.Secure.getStringForUser(this.context.getContentResolver(), "default_input_method", this.context.getUserId());
        if ((this.dialerPackage == null || !this.dialerPackage.contains(packageName)) && ((this.smsPackage == null || !this.smsPackage.contains(packageName)) && ((this.inputMethodPackage == null || !this.inputMethodPackage.contains(packageName)) && ((inCallPackage == null || !inCallPackage.contains(packageName)) && (defaultPackage == null || !defaultPackage.contains(packageName)))))) {
            return false;
        }
        return true;
    }

    boolean isExemptUid(int uid) {
        return this.exemptUids != null && this.exemptUids.contains(uid);
    }

    /**
     * Without an activityManager every uid counts as not freezable, so isEligible rejects every
     * candidate.
     */
    boolean isFreezable(int uid) {
        if (this.activityManager != null) {
            return FrameworkExtras.isFreezableUid(this.activityManager, uid);
        }
        return false;
    }

    public void loadSlowdownHistory() {
        if (this.slowdownLogger != null) {
            this.slowdownLogger.loadLogFile();
        }
    }

    /**
     * Only a changed value has any effect. The frequency service is looked up on first need, and a
     * value of -1 resets all entries before it is passed on. frozenTime is stored even if the
     * remote call fails, so applySlowdown gates on the new value.
     */
    public void setFrozenTime(int time) {
        if (this.frozenTime != time) {
            if (this.frequencyService == null) {
                this.frequencyService = ICustomFrequencyManager.Stub.asInterface(ServiceManager.getService("CustomFrequencyManagerService"));
            }
            if (time == -1) {
                resetAll();
            }
            try {
                if (this.frequencyService != null) {
                    this.frequencyService.setFrozenTime(time);
                }
            } catch (RemoteException ex) {
                ex.printStackTrace();
            }
            this.frozenTime = time;
        }
    }

    /**
     * Returns an empty string when the manager was built with the feature flag off.
     */
    public String getSlowdownDump() {
        if (this.slowdownLogger == null) {
            return "";
        }
        return this.slowdownLogger.buildDump();
    }
}
