/*
 * Classifies installed packages for one app-op and reads or writes that op through AppOpsManager,
 * using op code 70 in every get and set. Exemption checks send a uid first to a system-uid test,
 * then to a China-region rule or a global rule built from system-package, launcher and whitelist
 * tests. The launcher list is cached by loadLauncherActivities and must be released with
 * clearLauncherActivities; while no list is cached, each launcher test queries PackageManager
 * itself. getPackageFlags packs eight package traits into a bitmask, and loadActiveSensorList
 * caches sensor-service dump text for getLastDump.
 */
package app.fas;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.os.UserHandle;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AppOpsHelper {

    private static final String TAG = AppOpsHelper.class.getSimpleName();
    /**
     * Text of the most recent sensor dump, with lines joined by ':'; it stays null until
     * loadActiveSensorList gets past its throttle.
     */
    private String lastSensorDump;
    /**
     * elapsedRealtime of the last dump attempt in ms; it starts at 0, so during the first 300000
     * ms after boot loadActiveSensorList does nothing.
     */
    private long lastDumpTime;
    /**
     * Cached ResolveInfo list of launcher activities for one user, filled by
     * loadLauncherActivities and dropped by clearLauncherActivities; isLauncherPackage falls back
     * to a live query while it is null or empty.
     */
    List launcherActivities;
    /**
     * Fixed list of four package names that isWearablePackage matches exactly.
     */
    public static final ArrayList wearablePackages = new ArrayList(Arrays.asList("com.samsung.android.gear", "com.samsung.android.app.watchmanager",
            "com.samsung.android.app.watchmanager2", "com.google.android.wearable.app.cn"));

    /**
     * Package-private; callers obtain the shared instance through getInstance.
     */
    AppOpsHelper() {
    }

    /**
     * Returns a context for the "android" package as the given user, falling back to the passed
     * context when that package cannot be found.
     */
    private Context createUserContext(Context context, int userId) {
        Context userContext = context;
        try {
            userContext = context.createPackageContextAsUser("android", 0, new UserHandle(userId));
        } catch (PackageManager.NameNotFoundException e) {
        }
        return userContext;
    }

    public static AppOpsHelper getInstance() {
        return AppOpsHelperHolder.getHelper();
    }

    /**
     * Matches packageName exactly against the cached launcher list or, when no list is cached,
     * against a fresh query for userId; while a list is cached, userId is not consulted. A null
     * name gives false.
     */
    private boolean isLauncherPackage(Context context, String packageName, int userId) {
        if (packageName == null) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> activities = this.launcherActivities;
        if (activities == null || activities.isEmpty()) {
            Intent intent = new Intent(Intent.ACTION_MAIN, null);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // This query result serves only the current call and is not stored in
            // launcherActivities.
            activities = pm.queryIntentActivitiesAsUser(intent, 1835520, userId);
        }
        int nr = activities.size();
        for (int i = 0; i < nr; i++) {
            ResolveInfo info = activities.get(i);
            if (packageName.equals(info.activityInfo.packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true as soon as one package in the array is a launcher package; a null or empty
     * array gives false.
     */
    private boolean anyLauncherPackage(Context context, String[] packages, int userId) {
        if (packages != null && packages.length > 0) {
            for (String pkg : packages) {
                if (isLauncherPackage(context, pkg, userId)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Tests installation by lookup: a successful getApplicationInfoAsUser means installed, and
     * NameNotFoundException means not; a null context gives false.
     */
    public static boolean isPackageInstalled(Context context, String packageName, int userId) {
        if (context == null) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        boolean result = false;
        try {
            pm.getApplicationInfoAsUser(packageName, PackageManager.GET_META_DATA, userId);
            result = true;
        } catch (PackageManager.NameNotFoundException e) {
            Log.d(TAG, "Package not found : " + packageName);
        }
        return result;
    }

    /**
     * True when the package declares at least one broadcast receiver for the device-admin-enabled
     * action for that user.
     */
    private boolean hasDeviceAdmin(Context context, String packageName, int userId) {
        Intent intent = new Intent("android.app.action.DEVICE_ADMIN_ENABLED");
        intent.setPackage(packageName);
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> list = pm.queryBroadcastReceiversAsUser(intent, 32896, userId);
        if (list != null && list.size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * True only for a package that isSystemApp rejects and that has no activity resolving the HOME
     * intent for the user derived from its uid.
     */
    private boolean hasNoHomeActivity(Context context, PackageInfo packageInfo) {
        if (isSystemApp(context, packageInfo)) {
            return false;
        }
        Intent homeAppsIntent = new Intent(Intent.ACTION_MAIN);
        final PackageManager pm = context.getPackageManager();
        int uid = packageInfo.applicationInfo.uid;
        homeAppsIntent.addCategory(Intent.CATEGORY_HOME);

        final List<ResolveInfo> resolveInfos = pm.queryIntentActivitiesAsUser(
                homeAppsIntent,
                PackageManager.GET_META_DATA,
                UserHandle.getUserId(uid));
        // A null result is treated like an empty one, so the package counts as having no home
        // activity.
        if (resolveInfos != null) {
            for (final ResolveInfo resolveInfo : resolveInfos) {
                final ActivityInfo activityInfo = resolveInfo.activityInfo;
                if (activityInfo != null && activityInfo.packageName != null) {
                    if (activityInfo.packageName.equals(packageInfo.packageName)) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Exact, case-sensitive membership test; a null or empty name gives false.
     */
    public static boolean isWearablePackage(String packageName) {
        return !TextUtils.isEmpty(packageName) && wearablePackages.contains(packageName);
    }

    /**
     * Reports only what packageInfo carries; the receivers array is filled only when the
     * PackageInfo was requested with receiver data.
     */
    private boolean hasReceivers(PackageInfo packageInfo) {
        return packageInfo.receivers != null && packageInfo.receivers.length > 0;
    }

    /**
     * Unlike isLauncherPackage, this always runs a fresh query limited to packageName and never
     * uses the cache.
     */
    private boolean hasLauncherActivity(Context context, String packageName, int userId) {
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setPackage(packageName);
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> list = pm.queryIntentActivitiesAsUser(intent, 0, userId);
        if (list != null && list.size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * The context is not used; a null pm or a null or empty array gives false, and otherwise the
     * first system package gives true.
     */
    private boolean anySystemPackage(Context context, PackageManager pm, String[] packages, int userId) {
        if (packages != null && packages.length > 0 && pm != null) {
            for (String pkg : packages) {
                if (isSystemPackage(pm, pkg, userId)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Counts a package as system when FLAG_SYSTEM or FLAG_UPDATED_SYSTEM_APP is set; a package
     * missing for that user is logged and gives false.
     */
    private boolean isSystemPackage(PackageManager pm, String packageName, int userId) {
        try {
            ApplicationInfo targetPkgInfo = pm.getApplicationInfoAsUser(packageName, 0, userId);
            return (targetPkgInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0 || (targetPkgInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Package not found: " + packageName, e);
        }
        return false;
    }

    /**
     * Checks in order: one named package is always system, then any source path containing
     * /system/app or /system/priv-app, then FLAG_SYSTEM together with a non-negative
     * checkSignatures result against "android" (a match, or neither signed). A package with
     * FLAG_SYSTEM but a different signature is not a system app here.
     */
    private boolean isSystemApp(Context context, PackageInfo packageInfo) {
        String srcDir = packageInfo.applicationInfo.sourceDir;
        if ("com.sec.enterprise.knox.express".equals(packageInfo.packageName)) {
            return true;
        }
        if (srcDir != null && srcDir.contains("/system/app")) {
            return true;
        }
        if (srcDir != null && srcDir.contains("/system/priv-app")) {
            return true;
        }
        if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
            return false;
        }
        PackageManager pm = context.getPackageManager();

        if (pm.checkSignatures(packageInfo.packageName, "android") < 0) {
            return false;
        }
        return true;
    }

    /**
     * Takes the app id as uid modulo 100000 and treats ids 0 to 9999 as system. For example, uid
     * 1010123 gives app id 10123, which is not system, while 1001000 gives 1000, which is. A
     * negative uid gives a negative remainder and so false.
     */
    private boolean isSystemUid(Context context, int uid) {
        int appId = uid % 100000;
        return appId >= 0 && appId < 10000;
    }

    /**
     * True when parameter appears at index in input and is followed by the end of input or by
     * character code 38. For input "x=0" at index 1 with "=0", nextIndex 3 equals the length, so
     * it matches; "x=01" fails because the character at 3 is '1'.
     */
    private boolean regionMatchesParam(String input, int index, String parameter, boolean ignorecase) {
        int nextIndex;
        int length = parameter.length();
        return input.regionMatches(ignorecase, index, parameter, 0, length)
                && ((nextIndex = index + length) == input.length() || input.charAt(nextIndex) == 38);
    }

    /**
     * The uid-based system check comes first and needs no package lookup; otherwise the region
     * decides which package rule applies, with userId derived from uid.
     */
    public boolean isExempt(Context context, PackageManager pm, int uid, String pkgName) {
        int userId = UserHandle.getUserId(uid);
        if (isSystemUid(context, uid)) {
            return true;
        }
        if (ChinaPolicyUtils.isChinaRegion()) {
            return isExemptInChina(context, pm, userId, pkgName);
        }
        return isExemptGlobal(context, pm, userId, pkgName);
    }

    /**
     * System packages and packages that cannot be found are exempt; any other package is exempt
     * only if AutoRunAllowList.shouldHide says so for its PackageInfo.
     */
    public boolean isExemptInChina(Context context, PackageManager pm, int userId, String pkgName) {
        boolean isedge;
        if (!isSystemPackage(pm, pkgName, userId)) {
            try {
                isedge = AutoRunAllowList.getInstance(context).shouldHide(pm.getPackageInfoAsUser(pkgName, 0, userId));
            } catch (PackageManager.NameNotFoundException e) {
                isedge = true;
            }
        } else {
            isedge = true;
        }
        return isedge;
    }

    /**
     * Exempt when DefaultAppWhitelist accepts the name, or when the package is a system package
     * with no launcher activity; a system app with a launcher icon is not exempt.
     */
    public boolean isExemptGlobal(Context context, PackageManager pm, int userId, String pkgName) {
        return DefaultAppWhitelist.getInstance().isWhitelisted(context, pkgName)
                || (isSystemPackage(pm, pkgName, userId) && !isLauncherPackage(context, pkgName, userId));
    }

    /**
     * Uid-level form of the global rule: exempt when the uid has no packages, is a system uid, has
     * any whitelisted package, or has a system package while none of its packages is a launcher
     * package. Unlike isExempt, it does not branch on region.
     */
    public boolean isExemptUid(Context context, int uid) {
        PackageManager pm = context.getPackageManager();
        String[] packages = pm.getPackagesForUid(uid);
        int userId = UserHandle.getUserId(uid);
        if (packages == null || packages.length <= 0 || isSystemUid(context, uid) || DefaultAppWhitelist.getInstance().isAnyWhitelisted(context, packages)
                || (anySystemPackage(context, pm, packages, userId) && !anyLauncherPackage(context, packages, userId))) {
            return true;
        }
        return false;
    }

    /**
     * Reads the current mode without changing it; both standby tables compare this live value
     * against their stored rows.
     */
    public int getOpMode(Context context, int uid, String pkgName) {
        return ((AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE)).checkOp(70, uid, pkgName); // AppOpsManager.OP_RUN_ANY_IN_BACKGROUND
    }

    /**
     * Returns the cached dump text, or null before the first dump; it never starts a dump.
     */
    public String getLastDump() {
        return this.lastSensorDump;
    }

    /**
     * Returns the app uid, or 0 when the package info or its application info is null.
     */
    public int getUid(PackageInfo packageInfo) {
        if (packageInfo != null) {
            ApplicationInfo appInfo = packageInfo.applicationInfo;
            if (appInfo != null) {
                int uid = appInfo.uid;
                return uid;
            }
        }
        return 0;
    }

    /**
     * Looks up the package for the user derived from uid with no extra flags; returns 0 if the
     * package is missing, otherwise the bitmask from getPackageFlags.
     */
    public int getFlagsForPackage(Context context, int uid, String pkgName) {
        int userId = UserHandle.getUserId(uid);
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfoAsUser(pkgName, 0, userId);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Package not found: " + pkgName, e);
        }
        if (packageInfo == null) {
            return 0;
        }
        return getPackageFlags(context, packageInfo);
    }

    /**
     * Bits: 1 has a launcher activity; 2 source under /data/app or on external storage and not an
     * updated system app; 4 not system, or an updated system app; 8 device-admin receiver; 0x10
     * has receivers; 0x20 no home activity; 0x40 system app per isSystemApp; 0x80 updated system
     * app. A null package name skips 1, 8, 0x10 and 0x20. A user app in /data/app with a launcher
     * icon and nothing else gives 1|2|4|0x20 = 0x27.
     */
    public int getPackageFlags(Context context, PackageInfo packageInfo) {
        int result = 0;
        ApplicationInfo applicationInfo = packageInfo.applicationInfo;
        String srcDir = applicationInfo.sourceDir;
        String packageName = packageInfo.packageName;
        int userId = UserHandle.getUserId(applicationInfo.uid);
        if (packageName != null && hasLauncherActivity(context, packageName, userId)) {
            result = (0 | 1);
        }
        if (((srcDir != null && srcDir.contains("/data/app")) || (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0)
                && (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0) {
            result |= 2;
        }
        if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0 ||
                (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
            result |= 4;
        }
        if (packageName != null && hasDeviceAdmin(context, packageName, userId)) {
            result |= 8;
        }
        if (packageName != null && hasReceivers(packageInfo)) {
            result |= 0x10;
        }
        if (packageName != null && hasNoHomeActivity(context, packageInfo)) {
            result |= 0x20;
        }
        if (isSystemApp(context, packageInfo)) {
            result |= 0x40;
        }
        if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
            result |= 0x80;
        }
        return result;
    }

    /**
     * Runs the sensor-service dump at most once per 300000 ms of elapsed realtime and stores each
     * output line followed by ':'.
     */
    public void loadActiveSensorList() {
        long now = SystemClock.elapsedRealtime();
        if (now - this.lastDumpTime < 300000) {
            return;
        }
        // The timestamp is set before the command runs, so a failed run also blocks retries for
        // the full interval.
        this.lastDumpTime = now;
        StringBuilder sb = new StringBuilder();
        try {
            Process process = Runtime.getRuntime().exec("dumpsys sensorservice dump_active_connection");
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                sb.append(line);
                sb.append(":");
            }
        } catch (Exception e) {
            Log.d(TAG, "Exception at loadActiveSensorList " + e.getMessage());
        }
        // This runs even after an exception, so the cache becomes whatever was read before the
        // failure, possibly an empty string.
        this.lastSensorDump = sb.toString();
    }

    /**
     * Must be paired with clearLauncherActivities, as ChinaAppStandbyTable.verifyUser does through
     * a finally block. It also refreshes DefaultAppWhitelist with a context for the same user.
     */
    public void loadLauncherActivities(Context context, int userId) {
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        this.launcherActivities = pm.queryIntentActivitiesAsUser(intent, 1835520, userId);
        DefaultAppWhitelist.getInstance().refresh(createUserContext(context, userId));
    }

    /**
     * Finds the first occurrence of name in the raw encoded query. It returns false only when that
     * occurrence is followed directly by "=0", or by "=false" in any letter case, with the value
     * ending the query or followed by character code 38. A missing query or name gives defaultVal,
     * and anything else gives true. For "debug=0" and name "debug", idx is 5 and "=0" ends the
     * string, so the result is false.
     */
    public boolean getQueryFlag(Uri uri, String name, boolean defaultVal) {
        String qs = uri.getEncodedQuery();
        if (qs == null) {
            return defaultVal;
        }
        int first = qs.indexOf(name);
        if (first == -1) {
            return defaultVal;
        }
        int idx = first + name.length();
        return !(regionMatchesParam(qs, idx, "=0", false) || regionMatchesParam(qs, idx, "=false", true));
    }

    /**
     * Empties the cached list in place before dropping the reference, and clears
     * DefaultAppWhitelist, undoing both effects of loadLauncherActivities.
     */
    public void clearLauncherActivities() {
        List list = this.launcherActivities;
        if (list != null) {
            list.clear();
        }
        this.launcherActivities = null;
        DefaultAppWhitelist.getInstance().clear();
    }

    /**
     * Writes the op 70 mode directly; the standby tables pass 0 to allow and 1 to restrict.
     */
    public void setOpMode(Context context, int uid, String pkgName, int opmode) {
        ((AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE)).setMode(70, uid, pkgName, opmode);
        Log.d(TAG, "set fas by rensarix : " + pkgName + " / " + uid + " / " + opmode);
    }

    /**
     * Performs the same write as setOpMode, taking uid, package and mode from a StandbyEntry.
     */
    public void applyEntry(Context context, StandbyEntry entry) {
        AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        appOpsManager.setMode(70, entry.uid, entry.packageName, entry.mode);
        Log.d(TAG, "set fas by rensarix : " + entry.packageName + " / " + entry.uid + " / " + entry.mode);
    }
}
