/*
 * Maps uids to display names through a process-wide cache and offers static lookups over running
 * processes, tasks and visible multi-window tasks. resolvePackageName checks uidNames first, then
 * asks the package manager, applies packageAliases when several packages share the uid, and caches
 * any non-null answer. init creates the singleton, whose constructor registers a
 * ProcessEventListener with MonitorManager so removed uids are evicted, and then seeds fixed names
 * and aliases. The ActivityManager helpers print and swallow exceptions raised in their try blocks
 * and fall back to a default such as 0, -1, null or an empty collection.
 */
package app.power;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Pair;
import android.util.SparseIntArray;

import app.monitor3.MonitorManager;

import com.samsung.android.multiwindow.MultiWindowManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class ProcessManager {
    /**
     * Set only by getInstance; the class's lookups are static and do not read it.
     */
    private static ProcessManager sInstance;
    /**
     * Integer uid to name; written by resolvePackageName and registerKnownUids and cleared per uid
     * by ProcessEventListener.
     */
    private static ConcurrentHashMap uidNames = new ConcurrentHashMap();
    /**
     * Package name to alias; it is filled only by registerKnownUids, so no aliasing happens before
     * init.
     */
    private static HashMap packageAliases = new HashMap();
    
    /**
     * Each construction registers one more listener with MonitorManager, so callers go through
     * getInstance or init.
     */
    public ProcessManager(Context context) {    
        MonitorManager.getInstance(context).processEvent(new ProcessEventListener(this));
    }
    
    static ConcurrentHashMap getUidNames() {
        return uidNames;
    }
   
	public static String resolvePackageName(Context context, int uid) {
	     String packageName;
	     int length;
	     // A cached name wins even when it came from the seed table rather than the package
	     // manager.
	     if (uidNames.containsKey(uid)) {
	        return (String)uidNames.get(uid);
	     }
	     String[] packagesForUid = context.getPackageManager().getPackagesForUid(uid);
	     // A null or empty package list yields null, which is not cached, so an unknown uid is
	     // queried again on every call.
	     if (packagesForUid == null) {
	    	 packageName = null;
	     } else {
	         length = packagesForUid.length;
	         packageName = null;
	         if (length > 0) {
	             packageName = packagesForUid[0];
	             // packages sharing a uid are reported under a common alias
	             if (packagesForUid.length > 1 && packageAliases.containsKey(packageName)) {
	                // Only the first package is looked up: for packages [A, B] with A mapped to C
	                // the result is C, and a single package A is returned unaliased.
	                packageName = (String)packageAliases.get(packageName);
	             }
	         }
	     }
	     if (packageName != null) {
	        // Later calls for this uid skip the package manager until the listener evicts it.
	        uidNames.put(uid, packageName);
	     }
	     return packageName;
	}
	
    /**
     * Synchronized so concurrent first calls create and register only one instance; the context
     * from the first call is the one used.
     */
    public static synchronized ProcessManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ProcessManager(context);
        }
        return sInstance;
    }
    

    /**
     * Returns the pid of the first running process whose name matches exactly; 0 means no match,
     * no ActivityManager or an exception, including a null processName.
     */
    public static int findPidByProcessName(Context context, String processName) {
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses;
        int pid = 0;
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService("activity");
            if (activityManager != null && (runningAppProcesses = activityManager.getRunningAppProcesses()) != null) {
                Iterator<ActivityManager.RunningAppProcessInfo> it = runningAppProcesses.iterator();
                while (true) {
                    if (it.hasNext()) {
                        ActivityManager.RunningAppProcessInfo appProcess = it.next();
                        if (processName.equals(appProcess.processName)) {
                            pid = appProcess.pid;
                            break;
                        }
                    } else {
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pid;
    }
    
    /**
     * Returns the platform's list as given, or null rather than an empty list when it is
     * unavailable or an exception occurs.
     */
    public static List getRunningProcesses(Context context) {
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses;
        List list = null;
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService("activity");
            if (activityManager != null && (runningAppProcesses = activityManager.getRunningAppProcesses()) != null) {
                list = runningAppProcesses;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Collects package names from up to 1000 running tasks, possibly with duplicates across tasks.
     */
    public static ArrayList getRecentPackages(Context context) {
        List<ActivityManager.RunningTaskInfo> runningTasks;
        ArrayList allpackages = new ArrayList();
        ActivityManager am = (ActivityManager) context.getSystemService("activity");
        try {
            runningTasks = am.getRunningTasks(1000);
            if (runningTasks != null) {
                for (ActivityManager.RunningTaskInfo runInfo : runningTasks) {
                    // A task whose base and top share a package adds it once; otherwise top is
                    // added before base, e.g. [top, base].
                    if (runInfo.baseActivity.getPackageName().equals(runInfo.topActivity.getPackageName())) {
                        allpackages.add(runInfo.baseActivity.getPackageName());
                    } else {
                        allpackages.add(runInfo.topActivity.getPackageName());
                        allpackages.add(runInfo.baseActivity.getPackageName());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return allpackages;
    }

    /**
     * 0 when no running process is named "system".
     */
    public static int findSystemPid(Context context) {
        int systemPid = findPidByProcessName(context, "system");
        return systemPid;
    }

    /**
     * Maps pid to uid for each running process whose processState equals 2; empty when none match
     * or on failure.
     */
    public static SparseIntArray getForegroundUids(Context context) {
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses;
        SparseIntArray foregroundApps = new SparseIntArray();
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService("activity");
            if (!(activityManager == null || (runningAppProcesses = activityManager.getRunningAppProcesses()) == null)) {
                for (ActivityManager.RunningAppProcessInfo process : runningAppProcesses) {
                    if (process.processState == 2) {
                        foregroundApps.put(process.pid, process.uid);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return foregroundApps;
    }

    /**
     * Scans the whole list without stopping, so the last matching entry wins; -1 when no process
     * has this pid.
     */
    public static int findUidByPid(Context context, int pid) {
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses;
        int uid = -1;
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService("activity");
            if (!(activityManager == null || (runningAppProcesses = activityManager.getRunningAppProcesses()) == null)) {
                for (ActivityManager.RunningAppProcessInfo app : runningAppProcesses) {
                    if (pid == app.pid) {
                        uid = app.uid;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uid;
    }

    /**
     * Unlike findUidByPid, a miss yields 0 rather than -1, and a null processName never matches.
     */
    public static int findUidByProcessName(Context context, String processName) {
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses;
        int uid = 0;
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService("activity");
            if (activityManager != null && (runningAppProcesses = activityManager.getRunningAppProcesses()) != null) {
                Iterator<ActivityManager.RunningAppProcessInfo> it = runningAppProcesses.iterator();
                while (true) {
                    if (it.hasNext()) {
                        ActivityManager.RunningAppProcessInfo app = it.next();
                        if (processName != null && processName.equals(app.processName)) {
                            uid = app.uid;
                            break;
                        }
                    } else {
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uid;
    }

    /**
     * Maps package name to taskId for the tasks MultiWindowManager reports visible; when two tasks
     * share a package, the later one overwrites the earlier.
     */
    public static HashMap getVisibleTaskPackages() {
        HashMap visiblePackages = new HashMap();
        List runningTasks = new MultiWindowManager().getVisibleTasks();
        if (!(runningTasks == null)) {
            for (ActivityManager.RunningTaskInfo runInfo : (List<ActivityManager.RunningTaskInfo>) runningTasks) {
                // Entries lacking a task, top or base activity are skipped rather than failing the
                // whole scan.
                if (!(runInfo == null || runInfo.topActivity == null || runInfo.baseActivity == null)) {
                    if (!runInfo.baseActivity.getPackageName().equals(runInfo.topActivity.getPackageName())) {
                        visiblePackages.put(runInfo.topActivity.getPackageName(), runInfo.taskId);
                    }
                    visiblePackages.put(runInfo.baseActivity.getPackageName(), runInfo.taskId);
                }
            }
        }
        return visiblePackages;
    }

    /**
     * Same traversal as getVisibleTaskPackages, but each package maps to a Pair of displayId and
     * userId.
     */
    public static HashMap getVisibleTaskPairs() {
        HashMap visiblePackages = new HashMap();
        List runningTasks = new MultiWindowManager().getVisibleTasks();
        if (!(runningTasks == null)) {
            for (ActivityManager.RunningTaskInfo runInfo : (List<ActivityManager.RunningTaskInfo>) runningTasks) {
                if (!(runInfo == null || runInfo.topActivity == null || runInfo.baseActivity == null)) {
                    if (!runInfo.baseActivity.getPackageName().equals(runInfo.topActivity.getPackageName())) {
                        visiblePackages.put(runInfo.topActivity.getPackageName(), new Pair(runInfo.displayId, runInfo.userId));
                    }
                    visiblePackages.put(runInfo.baseActivity.getPackageName(), new Pair(runInfo.displayId, runInfo.userId));
                }
            }
        }
        return visiblePackages;
    }
    
	/**
	 * Creates the listener before seeding. Calling init again re-puts the same names, overwriting
	 * whatever was cached for those uids.
	 */
	public static void init(Context context) {
	     getInstance(context);
	     registerKnownUids();
	}
	
	/**
	 * Seeded names take precedence over the package manager because resolvePackageName checks the
	 * cache first. Uids absent from the table, such as 1022 or 1025, fall through to the package
	 * manager lookup, as do seeded uids after ProcessEventListener evicts them.
	 */
	private static void registerKnownUids() {
		 uidNames.put(Integer.valueOf(0), "ROOT");
	     uidNames.put(Integer.valueOf(1000), "ANDROID_SYSTEM");
	     uidNames.put(Integer.valueOf(1001), "RADIO");
	     uidNames.put(Integer.valueOf(1002), "com.android.bluetooth");
	     uidNames.put(Integer.valueOf(1003), "System Graphics");
	     uidNames.put(Integer.valueOf(1004), "INPUT");
	     uidNames.put(Integer.valueOf(1005), "AUDIO");
	     uidNames.put(Integer.valueOf(1006), "CAMERA");
	     uidNames.put(Integer.valueOf(1007), "System Log");
	     uidNames.put(Integer.valueOf(1008), "COMPASS");
	     uidNames.put(Integer.valueOf(1009), "MOUNT");
	     uidNames.put(Integer.valueOf(1010), "System WIFI");
	     uidNames.put(Integer.valueOf(1011), "ADB");
	     uidNames.put(Integer.valueOf(1012), "INSTALL");
	     uidNames.put(Integer.valueOf(1013), "MEDIA");
	     uidNames.put(Integer.valueOf(1014), "DHCP");
	     uidNames.put(Integer.valueOf(1015), "SDCARD_RW");
	     uidNames.put(Integer.valueOf(1016), "VPN");
	     uidNames.put(Integer.valueOf(1017), "KEYSTORE");
	     uidNames.put(Integer.valueOf(1018), "USB");
	     uidNames.put(Integer.valueOf(1019), "DRM");
	     uidNames.put(Integer.valueOf(1020), "MDNSR");
	     uidNames.put(Integer.valueOf(1021), "GPS");
	     uidNames.put(Integer.valueOf(1023), "MEDIA_RW");
	     uidNames.put(Integer.valueOf(1024), "MTP");
	     uidNames.put(Integer.valueOf(1026), "DRMRPC");
	     uidNames.put(Integer.valueOf(1027), "NFC");
	     uidNames.put(Integer.valueOf(1028), "SDCARD_R");
	     uidNames.put(Integer.valueOf(1029), "CLAT");
	     uidNames.put(Integer.valueOf(1030), "LOOP_RADIO");
	     uidNames.put(Integer.valueOf(1031), "MEDIA_DRM");
	     uidNames.put(Integer.valueOf(1032), "PACKAGE_INFO");
	     uidNames.put(Integer.valueOf(1033), "SDCARD_PICS");
	     uidNames.put(Integer.valueOf(1034), "SDCARD_AV");
	     uidNames.put(Integer.valueOf(1035), "SDCARD_ALL");
	     uidNames.put(Integer.valueOf(1036), "LOGD");
	     uidNames.put(Integer.valueOf(1038), "DBUS");
	     uidNames.put(Integer.valueOf(1039), "TLSDATE");
	     uidNames.put(Integer.valueOf(1040), "MEDIA_EXTRACTOR");
	     uidNames.put(Integer.valueOf(1041), "AUDIOSERVER");
	     uidNames.put(Integer.valueOf(1042), "METRICS_COLL");
	     uidNames.put(Integer.valueOf(1043), "METRICSD");
	     uidNames.put(Integer.valueOf(1044), "WEBSERV");
	     uidNames.put(Integer.valueOf(1045), "DEBUGGERD");
	     uidNames.put(Integer.valueOf(1046), "MEDIA_CODEC");
	     uidNames.put(Integer.valueOf(1047), "CAMERASERVER");
	     uidNames.put(Integer.valueOf(1048), "FIREWALL");
	     uidNames.put(Integer.valueOf(1049), "TRUNKS");
	     uidNames.put(Integer.valueOf(1050), "NVRAM");
	     uidNames.put(Integer.valueOf(1051), "DNS");
	     uidNames.put(Integer.valueOf(1052), "DNS_TETHER");
	     uidNames.put(Integer.valueOf(1053), "WEBVIEW_ZYGOTE");
	     uidNames.put(Integer.valueOf(1054), "VEHICLE_NETWORK");
	     uidNames.put(Integer.valueOf(1055), "MEDIA_AUDIO");
	     uidNames.put(Integer.valueOf(1056), "MEDIA_VIDEO");
	     uidNames.put(Integer.valueOf(1057), "MEDIA_IMAGE");
	     uidNames.put(Integer.valueOf(1058), "TOMBSTONED");
	     uidNames.put(Integer.valueOf(1059), "MEDIA_OBB");
	     uidNames.put(Integer.valueOf(1060), "ESE");
	     uidNames.put(Integer.valueOf(1061), "OTA_UPDATE");
	     uidNames.put(Integer.valueOf(1062), "AUTOMOTIVE_EVS");
	     uidNames.put(Integer.valueOf(1063), "LOWPAN");
	     uidNames.put(Integer.valueOf(1064), "HSM");
	     uidNames.put(Integer.valueOf(1065), "RESERVED_DISK");
	     uidNames.put(Integer.valueOf(1066), "STATSD");
	     uidNames.put(Integer.valueOf(1067), "INCIDENTD");
	     uidNames.put(Integer.valueOf(1068), "com.android.se");
	     uidNames.put(Integer.valueOf(1069), "LMKD");
	     uidNames.put(Integer.valueOf(1070), "LLKD");
	     uidNames.put(Integer.valueOf(1071), "IORAPD");
	     uidNames.put(Integer.valueOf(1072), "GPU_SERVICE");
	     uidNames.put(Integer.valueOf(1073), "com.google.android.networkstack");
	     uidNames.put(Integer.valueOf(1074), "GSID");
		 uidNames.put(Integer.valueOf(1075), "FSVERITY_CERT");
	     uidNames.put(Integer.valueOf(1076), "CREDSTORE");
		 uidNames.put(Integer.valueOf(1077), "EXTERNAL_STORAGE");
		 uidNames.put(Integer.valueOf(1078), "EXT_DATA_RW");
		 uidNames.put(Integer.valueOf(1079), "EXT_OBB_RW");
		 uidNames.put(Integer.valueOf(1080), "CONTEXT_HUB");
		 uidNames.put(Integer.valueOf(1081), "VIRTUALIZATIONSERVICE");
	     uidNames.put(Integer.valueOf(1082), "ARTD");
	     uidNames.put(Integer.valueOf(1083), "com.samsung.android.uwb");
	     uidNames.put(Integer.valueOf(1203), "com.samsung.android.dsms");
		 uidNames.put(Integer.valueOf(2000), "com.android.shell");
		 uidNames.put(Integer.valueOf(2001), "AID_CACHE");
		 uidNames.put(Integer.valueOf(2002), "AID_DIAG");
		 uidNames.put(Integer.valueOf(5004), "com.samsung.cmh");
		 uidNames.put(Integer.valueOf(5005), "com.samsung.android.allshare.service.fileshare");
		 uidNames.put(Integer.valueOf(5006), "com.samsung.android.beaconmanager");
	     uidNames.put(Integer.valueOf(5007), "com.samsung.android.allshare.service.mediashare");
		 uidNames.put(Integer.valueOf(5009), "com.samsung.android.scloud");
		 uidNames.put(Integer.valueOf(5012), "com.samsung.android.sm.devicesecurity");
	     uidNames.put(Integer.valueOf(5013), "com.sec.location.nsflp2");
	     uidNames.put(Integer.valueOf(5017), "com.samsung.android.samsungpositioning");
	     uidNames.put(Integer.valueOf(5018), "com.samsung.android.bixby.agent");
	     uidNames.put(Integer.valueOf(5022), "com.samsung.android.ipsgeofence");
	     uidNames.put(Integer.valueOf(5023), "com.samsung.android.networkdiagnostic");
	     uidNames.put(Integer.valueOf(5025), "com.samsung.android.mdx.kit");
	     uidNames.put(Integer.valueOf(5026), "com.samsung.android.app.sharelive");
	     uidNames.put(Integer.valueOf(5027), "com.samsung.android.aware.service");
	     uidNames.put(Integer.valueOf(5278), "com.samsung.android.authfw");
	     uidNames.put(Integer.valueOf(5279), "com.samsung.android.spayfw");
		 uidNames.put(Integer.valueOf(9999), "AID_NOBODY");
	     // Several packages map to one shared name; the self-mappings leave that name unchanged
	     // when it is the first of several packages sharing a uid.
	     packageAliases.put("com.google.android.gms", "com.google.android.gms");
	     packageAliases.put("com.google.android.gsf", "com.google.android.gms");
	     packageAliases.put("com.samsung.android.app.aodservice", "com.android.systemui");
	     packageAliases.put("com.samsung.android.app.routines", "com.android.systemui");
	     packageAliases.put("com.android.systemui", "com.android.systemui");
	     packageAliases.put("com.samsung.desktopsystemui", "com.android.systemui");
	}
	
	public static boolean isAppUid(int uid) {
	    // Inclusive range: 5000 and 5999 pass, 4999 and 6000 do not.
	    return uid >= 5000 && uid <= 5999;
	}
	
	public static boolean isRegularUid(int uid) {
        // Example: 1000 and -5 are regular, while 5004 and 10050 are not.
        if (isAppUid(uid)) {
            return false;
        }
        return uid < 10000;
    }
}
