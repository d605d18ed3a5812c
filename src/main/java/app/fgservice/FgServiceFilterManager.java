/*
 * Decides, uid by uid, whether the framework's foreground-service filter should be on, and applies
 * that decision through FrameworkExtras.setFGSFilter. Listener objects turn uid state changes,
 * process deaths, audio playback and recording uids and foreground-package changes into messages
 * for ServiceHandler, which runs on this class's own HandlerThread and calls the private methods
 * through the static accessors. A uid reported in state 4 is timestamped in uidFreezeTimes. A
 * 10-second periodic check moves uids held there over 10 seconds into filterEntries, and
 * updateFilters then sets each entry's filter to match shouldFilter. The settings observer can
 * release every filter at once.
 */
package app.fgservice;

import android.app.ActivityManager;
import android.content.Context;
import android.media.AudioManager;
import android.net.IVpnManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.os.UserHandle;
import android.text.format.DateFormat;

import com.android.internal.net.VpnConfig;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import app.monitor3.MonitorManager;
import app.power.AppPolicyManager;
import app.power.FeatureFlags;
import app.power.ProcessManager;
import app.power.RingBuffer;
import platform.FrameworkExtras;

public class FgServiceFilterManager {
    private static final String TAG = "i";
    /**
     * Static flag set through setFilterEnabled by the observer; it is true when the
     * fgservice_filter_disabled setting equals 1, and while it is true uid state changes are
     * ignored.
     */
    private static boolean filterEnabled = false;
    private static FgServiceFilterManager instance;
    private ActivityManager activityManager = null;
    /**
     * Uids from the latest ActiveUidsEvent, replaced wholesale by ProcessStateListener; any uid
     * here is exempt from filtering.
     */
    private HashSet allowedUids = new HashSet();
    /**
     * Uids from the latest RecordingEvent, replaced by SlowdownEventListener; also exempt.
     */
    private ArrayList allowedUidList = new ArrayList();
    private Context context;
    private final String disabledKey = "fgservice_filter_disabled";
    /**
     * Uid (Integer) to FilterEntry for uids that stayed in state 4 past the timeout.
     */
    private HashMap filterEntries = new HashMap();
    private HandlerThread handlerThread;
    private Handler handler;
    /**
     * Last 30 enable and release lines, printed by dump.
     */
    private RingBuffer history = new RingBuffer(30);
    /**
     * Held around the history writes in handleProcessRemoved and releaseAll, around the promotion
     * loop in checkFreezeTimeouts and for all of dump.
     */
    private Object lock = new Object();
    private ProcessStateChangeListener processStateListener;
    /**
     * Package from the latest foreground ClusterEvent, exempt from filtering; it starts empty
     * rather than null.
     */
    private String foregroundPackage = "";
    private SlowdownEventListener slowdownListener;
    private ProcessStateListener packageChangeListener;
    private PackageChangeListener dumpListener;
    private ProcessDeathListener deathListener;
    private FgServiceFilterObserver filterObserver;
    private IVpnManager vpnManager;
    /**
     * Uid (Integer) to the wall-clock millis of its last state-4 report while it had no entry;
     * checkFreezeTimeouts promotes timestamps older than 10 seconds.
     */
    private HashMap uidFreezeTimes = new HashMap();

    private FgServiceFilterManager(Context context2) {
        // Without the supportFgsFilter feature nothing below runs: no thread, handler, listeners
        // or observer are created and the periodic check never starts.
        if (FeatureFlags.supportFgsFilter) {
            this.context = context2;
            this.handlerThread = new HandlerThread("RENSARIX:" + TAG, 10);
            this.handlerThread.start();
            Process.setThreadGroupAndCpuset(this.handlerThread.getThreadId(), 2);
            // The handler is bound to the new thread's looper, so the messages posted by
            // listeners, the observer and the periodic check are handled there one at a time.
            this.handler = new ServiceHandler(this, this.handlerThread.getLooper());
            this.activityManager = (ActivityManager) this.context.getSystemService("activity");
            this.processStateListener = new ProcessStateChangeListener(this);
            this.packageChangeListener = new ProcessStateListener(this);
            this.slowdownListener = new SlowdownEventListener(this);
            this.dumpListener = new PackageChangeListener(this);
            this.vpnManager = IVpnManager.Stub.asInterface(ServiceManager.getService("vpn_management"));
            this.deathListener = new ProcessDeathListener(this);
            // The observer is built after the handler exists because its callbacks are delivered
            // on it; calling onChange(true) once reads the setting's current value so
            // filterEnabled is right before any change notification.
            this.filterObserver = new FgServiceFilterObserver(this, this.handler);
            this.filterObserver.onChange(true);
            // Each listener is passed to MonitorManager.processEvent; the listeners store their
            // data and post messages, so the filter decisions are made on the handler thread.
            MonitorManager.getInstance(this.context).processEvent(this.processStateListener);
            MonitorManager.getInstance(this.context).processEvent(this.packageChangeListener);
            MonitorManager.getInstance(this.context).processEvent(this.slowdownListener);
            MonitorManager.getInstance(this.context).processEvent(this.dumpListener);
            MonitorManager.getInstance(this.context).processEvent(this.deathListener);
            // Starts periodic message 2, which ServiceHandler reposts every 10 seconds.
            this.handler.sendMessageDelayed(this.handler.obtainMessage(2), 10000);
        }
    }

    /**
     * Static accessors through which the listener and handler classes reach this manager's private
     * state and methods.
     */
    static String getForegroundPackage(FgServiceFilterManager fgServiceFilterManager) {
        return fgServiceFilterManager.foregroundPackage;
    }

    static Context getContext(FgServiceFilterManager fgServiceFilterManager) {
        return fgServiceFilterManager.context;
    }

    static Handler getHandler(FgServiceFilterManager fgServiceFilterManager) {
        return fgServiceFilterManager.handler;
    }

    static void setAllowedUidList(FgServiceFilterManager fgServiceFilterManager, ArrayList arrayList) {
        fgServiceFilterManager.allowedUidList = arrayList;
    }

    static void setAllowedUids(FgServiceFilterManager fgServiceFilterManager, HashSet hashSet) {
        fgServiceFilterManager.allowedUids = hashSet;
    }

    static void setForegroundPackage(FgServiceFilterManager fgServiceFilterManager, String str) {
        fgServiceFilterManager.foregroundPackage = str;
    }

    static void handleUidState(FgServiceFilterManager fgServiceFilterManager, int i, int i2) {
        fgServiceFilterManager.handleUidStateChange(i, i2);
    }

    static void handleProcessDied(FgServiceFilterManager fgServiceFilterManager, int i) {
        fgServiceFilterManager.handleProcessRemoved(i);
    }

    static void releaseAllFilters(FgServiceFilterManager fgServiceFilterManager) {
        fgServiceFilterManager.releaseAll();
    }

    static void checkTimeoutsTask(FgServiceFilterManager fgServiceFilterManager) {
        fgServiceFilterManager.checkFreezeTimeouts();
    }

    static void updateFiltersTask(FgServiceFilterManager fgServiceFilterManager) {
        fgServiceFilterManager.updateFilters();
    }

    /**
     * Records the requested state in the entry and in the history before calling the framework,
     * and returns the framework's result; without an ActivityManager it returns false and changes
     * nothing. updateFilters drops the entry when this returns false.
     */
    private boolean applyFgsFilter(int i, boolean z) {
        if (this.activityManager == null) {
            return false;
        }
        ((FilterEntry) this.filterEntries.get(Integer.valueOf(i))).setFgsFilter(z);
        String str = (String) DateFormat.format("yyyy-MM-dd kk:mm:ss ", System.currentTimeMillis());
        RingBuffer ringBuffer = this.history;
        ringBuffer.add(str + " : " + (z ? "Enable" : "Release") + " (Name = " + ((FilterEntry) this.filterEntries.get(Integer.valueOf(i))).getPackageName() + ", Uid = " + i + ")");
        return FrameworkExtras.setFGSFilter(this.activityManager, i, z);
    }

    /**
     * Filters only when every condition holds: not a regular uid, freezable, not an app uid, not
     * audio-focused or listed in either allowed uid collection, not the current VPN owner and not
     * the foreground package. Any single exemption keeps the filter off or turns it off.
     */
    private boolean shouldFilter(int i, String str) {
        return !ProcessManager.isRegularUid(i) && isFreezable(i) && !ProcessManager.isAppUid(i) && !isAudioFocused(str, i) && !isVpnUser(str) && !isForegroundPackage(str);
    }

    /**
     * Lazy singleton; the context from the first call is kept and later arguments are ignored.
     */
    public static synchronized FgServiceFilterManager getInstance(Context context2) {
        FgServiceFilterManager fgServiceFilterManager;
        synchronized (FgServiceFilterManager.class) {
            if (instance == null) {
                instance = new FgServiceFilterManager(context2);
            }
            fgServiceFilterManager = instance;
        }
        return fgServiceFilterManager;
    }

    /**
     * True when the package holds audio focus, or when the uid appears in allowedUids or
     * allowedUidList.
     */
    private boolean isAudioFocused(String str, int i) {
        String semGetAudioFocusedPackageName = FrameworkExtras.semGetAudioFocusedPackageName((AudioManager) this.context.getSystemService("audio"));
        if (semGetAudioFocusedPackageName != null && semGetAudioFocusedPackageName.equals(str)) {
            return true;
        }
        HashSet hashSet = this.allowedUids;
        if (hashSet != null && hashSet.contains(Integer.valueOf(i))) {
            return true;
        }
        ArrayList arrayList = this.allowedUidList;
        if (arrayList != null && arrayList.contains(Integer.valueOf(i))) {
            return true;
        }
        return false;
    }

    private boolean isForegroundPackage(String str) {
        String str2 = this.foregroundPackage;
        return str2 != null && str2.equals(str);
    }

    /**
     * Compares the package with the VpnConfig user for this process's user id; a null package, a
     * missing service or config, or a RemoteException gives false.
     */
    private boolean isVpnUser(String str) {
        if (str != null) {
            try {
                IVpnManager vpnManager = this.vpnManager;
                if (vpnManager != null) {
                    VpnConfig vpnConfig = vpnManager.getVpnConfig(UserHandle.myUserId());
                    if (vpnConfig != null) {
                        String user = vpnConfig.user;
                        if (user != null) {
                            return str.equals(user);
                        }
                    }
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Ignored entirely while filterEnabled is set. A uid without an entry only moves in and out of
     * uidFreezeTimes; a uid with an entry has its stored state updated and all filters
     * re-evaluated.
     */
    private void handleUidStateChange(int i, int i2) {
        if (!filterEnabled) {
            if (this.filterEntries == null || this.filterEntries.size() <= 0 || !this.filterEntries.containsKey(Integer.valueOf(i))) {
                // Each state-4 report overwrites the timestamp, so repeated reports restart the
                // 10-second wait. Example: reports at t=0 and t=8s make the uid eligible only
                // after t=18s.
                if (i2 == 4) {
                    String resolvePackageName = ProcessManager.resolvePackageName(this.context, i);
                    // A package excepted by AppPolicyManager gets no timestamp; a uid whose
                    // package cannot be resolved does, and is discarded at promotion.
                    if (resolvePackageName == null || !AppPolicyManager.isFgsFilterExcepted(resolvePackageName)) {
                        this.uidFreezeTimes.put(Integer.valueOf(i), Long.valueOf(System.currentTimeMillis()));
                    } else {
                        return;
                    }
                } else if (this.uidFreezeTimes.containsKey(Integer.valueOf(i))) {
                    // Leaving state 4 before promotion cancels the pending timestamp.
                    this.uidFreezeTimes.remove(Integer.valueOf(i));
                }
            } else {
                int uidState = ((FilterEntry) this.filterEntries.get(Integer.valueOf(i))).getUidState();
                if (i2 != uidState) {
                    // A release line is logged whenever the previous state was 4, whether or not
                    // the filter was on.
                    if (uidState == 4) {
                        String str = (String) DateFormat.format("yyyy-MM-dd kk:mm:ss ", System.currentTimeMillis());
                        RingBuffer ringBuffer = this.history;
                        ringBuffer.add(str + " : Release (Name = " + ((FilterEntry) this.filterEntries.get(Integer.valueOf(i))).getPackageName() + ", Uid = " + i + ", UidState = " + i2 + ") (Reason = Uid State Changed)");
                    }
                    ((FilterEntry) this.filterEntries.get(Integer.valueOf(i))).setUidState(i2);
                    // For a state other than 4, updateFilters only clears the entry's flag; after
                    // a return to 4 it may turn the filter on again.
                    updateFilters();
                }
            }
        }
    }

    /**
     * The argument comes from ProcessDeathListener and is used as the filterEntries key. The entry
     * is dropped whatever its state, and any pending timestamp in uidFreezeTimes is left in place.
     */
    private void handleProcessRemoved(int i) {
        if (this.filterEntries != null && this.filterEntries.size() > 0 && this.filterEntries.containsKey(Integer.valueOf(i))) {
            if (((FilterEntry) this.filterEntries.get(Integer.valueOf(i))).getUidState() == 4) {
                synchronized (this.lock) {
                    String str = (String) DateFormat.format("yyyy-MM-dd kk:mm:ss ", System.currentTimeMillis());
                    RingBuffer ringBuffer = this.history;
                    ringBuffer.add(str + " : Release (Name = " + ((FilterEntry) this.filterEntries.get(Integer.valueOf(i))).getPackageName() + ", Uid = " + i + ") (Reason = Process Removed)");
                }
            }
            this.filterEntries.remove(Integer.valueOf(i));
        }
    }

    /**
     * Runs on the handler when filterEnabled becomes true: drops pending timestamps, then asks the
     * framework to release every entry whatever its flag, logging each one. Removal goes through
     * the iterator, so shrinking the map inside the loop does not throw
     * ConcurrentModificationException.
     */
    private void releaseAll() {
        if (this.uidFreezeTimes != null && this.uidFreezeTimes.size() > 0) {
            this.uidFreezeTimes.clear();
        }
        if (this.filterEntries != null && this.filterEntries.size() > 0) {
            Iterator<Integer> it = this.filterEntries.keySet().iterator();
            while (it.hasNext()) {
                int intValue = (Integer) it.next();
                FrameworkExtras.setFGSFilter(this.activityManager, intValue, false);
                synchronized (this.lock) {
                    String str = (String) DateFormat.format("yyyy-MM-dd kk:mm:ss ", System.currentTimeMillis());
                    RingBuffer ringBuffer = this.history;
                    ringBuffer.add(str + " : Release (Name = " + ((FilterEntry) this.filterEntries.get(Integer.valueOf(intValue))).getPackageName() + ", Uid = " + intValue + ") (Reason = FGService Filter Disabled)");
                }
                it.remove();
            }
        }
    }

    // Uids that have stayed in state 4 for more than 10 seconds get a filter entry.
    private void checkFreezeTimeouts() {
        // Promotion rides on the periodic tick, so a uid enters filterEntries roughly 10 to 20
        // seconds after its last state-4 report. New entries start in state 4 with the flag off,
        // leaving the decision to updateFilters.
        if (this.uidFreezeTimes != null && this.uidFreezeTimes.size() > 0) {
            synchronized (this.lock) {
                Iterator<Integer> it = this.uidFreezeTimes.keySet().iterator();
                while (it.hasNext()) {
                    int intValue = (Integer) it.next();
                    long longValue = (Long) this.uidFreezeTimes.get(Integer.valueOf(intValue));
                    if (System.currentTimeMillis() - longValue > 10000) {
                        String resolvePackageName = ProcessManager.resolvePackageName(this.context, intValue);
                        if (resolvePackageName != null) {
                            this.filterEntries.put(Integer.valueOf(intValue), new FilterEntry(resolvePackageName, intValue, false, 4));
                        }
                        // Expired uids leave the pending map even when no package resolves, so
                        // they wait for another state-4 report.
                        it.remove();
                    }
                }
            }
        }
        // Runs on every tick, even with nothing pending, so exemptions changed since the last
        // message are applied.
        updateFilters();
    }

    /**
     * Only state-4 entries can be filtered. For them the framework is called only when
     * shouldFilter differs from the entry's flag, so an unchanged decision makes no framework
     * call. A failed call removes the entry, and the uid can return only through a new state-4
     * report.
     */
    private void updateFilters() {
        if (this.filterEntries != null && this.filterEntries.size() > 0) {
            Iterator<Integer> it = this.filterEntries.keySet().iterator();
            while (it.hasNext()) {
                int intValue = (Integer) it.next();
                String packageName = ((FilterEntry) this.filterEntries.get(Integer.valueOf(intValue))).getPackageName();
                if (((FilterEntry) this.filterEntries.get(Integer.valueOf(intValue))).getUidState() != 4) {
                    ((FilterEntry) this.filterEntries.get(Integer.valueOf(intValue))).setFgsFilter(false);
                } else {
                    boolean shouldFilter = shouldFilter(intValue, packageName);
                    if (shouldFilter != ((FilterEntry) this.filterEntries.get(Integer.valueOf(intValue))).isFgsFilter() && !applyFgsFilter(intValue, shouldFilter)) {
                        it.remove();
                    }
                }
            }
        }
    }

    /**
     * The observer passes true when the disabled setting is 1. True posts message 4 so releaseAll
     * runs on the handler thread; false only lowers the flag, and entries are rebuilt from later
     * state-4 reports.
     */
    public void setFilterEnabled(boolean z) {
        filterEnabled = z;
        if (z) {
            this.handler.sendMessage(this.handler.obtainMessage(4));
        }
    }

    /**
     * Appends, under the lock, one line per entry (uid, package, state, flag) followed by the
     * history section; a null builder adds nothing.
     */
    public void dump(StringBuilder sb) {
        synchronized (this.lock) {
            if (sb != null) {
                StringBuffer stringBuffer = new StringBuffer();
                if (this.filterEntries != null && this.filterEntries.size() > 0) {
                    for (FilterEntry filterEntry : (Collection<FilterEntry>) this.filterEntries.values()) {
                        stringBuffer.append(filterEntry.getUid() + "(" + filterEntry.getPackageName() + "), UidState = " + filterEntry.getUidState() + ", FGSFilter = " + filterEntry.isFgsFilter() + "\n");
                    }
                }
                if (this.history != null) {
                    String[] stringArray = this.history.toStringArray();
                    if (stringArray != null && stringArray.length > 0) {
                        stringBuffer.append("\n[History Foreground Service Filter]\n");
                        for (int i = 0; i < stringArray.length; i++) {
                            stringBuffer.append(stringArray[i] + "\n");
                        }
                    }
                }
                sb.append(stringBuffer);
            }
        }
    }

    /**
     * Without an ActivityManager every uid counts as freezable.
     */
    boolean isFreezable(int i) {
        ActivityManager activityManager2 = this.activityManager;
        return activityManager2 == null || FrameworkExtras.isFreezableUid(activityManager2, i);
    }
}
