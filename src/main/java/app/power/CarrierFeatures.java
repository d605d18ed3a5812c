/*
 * Static helpers that read backlight brightness from sysfs, look up packages and uids through
 * PackageManager, read process names through the custom frequency service, copy files and show a
 * warning dialog. Brightness reads depend on the shared flag field. registerListener hands an
 * EventSubscriber to MonitorManager, and that subscriber later calls setFlag. The flag then
 * chooses between the probed backlight path and the fixed fallback path. The enabled field is set
 * only by running enableTask and is read through isFlagSet.
 */
package app.power;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.ICustomFrequencyManager;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.os.UserHandle;
import android.util.Pair;
import android.view.WindowManager;

import app.monitor3.MonitorManager;

import dalvik.system.VMRuntime;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CarrierFeatures {
    private static final String TAG = "K";
    /**
     * Fixed path, used only by readBrightnessFallback when flag is false.
     */
    private static String backlightPath = "/sys/class/backlight/panel1-backlight/brightness";
    /**
     * Static initializers run in order, so findBacklightPath still sees this field as null, probes
     * the candidates, and its result, possibly null, is stored here.
     */
    private static String cachedBacklightPath = findBacklightPath();
    static boolean enabled = false;
    /**
     * When true, getBrightness reads the probed path. It is written by setFlag and
     * registerListener, and by EventSubscriber through setFlag.
     */
    private static boolean flag = true;
    public static Runnable enableTask = new SetFlagTask();

    static void setFlag(boolean z) {
        flag = z;
    }

    /**
     * Each pass clears the lowest set bit, so the loop runs once per set bit: 12 (1100) becomes 8,
     * then 0, giving 2. A negative value counts its sign bit too, so -1 gives 32.
     */
    public static int bitCount(int n) {
        int result = 0;
        while (n != 0) {
            n &= n - 1;
            ++result;
        }

        return result;
    }

    static private void copyStream(FileInputStream i,FileOutputStream o) throws IOException {
        FileChannel inChannel = null;
        FileChannel outChannel = null;
        try {
            inChannel = i.getChannel();
            outChannel = o.getChannel();
            // Makes one transferTo call from position 0 over the source's current size. A negative
            // count is only logged.
            if (inChannel != null && outChannel != null && inChannel.transferTo(0, inChannel.size(), outChannel) < 0) {
                RensarixLog.logDebugTagged(TAG, "Negative number of bytes returned!!!");
            }
        } catch ( Exception e){
            RensarixLog.logDebugTagged(TAG, "copyFile : e = " + e.getMessage());
        } finally {
            // The nested finally closes the output channel even when closing the input channel
            // throws.
            try{
                if(inChannel !=null)inChannel.close();
            } finally {
                if(outChannel !=null)outChannel.close();
            }
        }
    }

    static public void copyFile(String sourcePath,String destPath)throws IOException {
        FileInputStream inFile =null;
        FileOutputStream out =null;
        try {
            // If the source cannot be opened, the exception escapes before the destination stream
            // is created, so the destination is left untouched.
            inFile = new FileInputStream(sourcePath);
            out =new FileOutputStream(destPath);
            copyStream(inFile, out);
        }
        finally {
            if(inFile !=null){
                inFile.close();
            }
            if(out !=null){
                out.close();
            }
        }
    }

    /**
     * Returns the value parsed from sysfs, or -1 when the read gives null. parseInt throws
     * NumberFormatException if the text is not a plain integer.
     */
    public static int getBrightness() {
        if (!flag) {
            return readBrightnessFallback();
        }
        String readSysfs = SysfsUtil.readSysfs(TAG, cachedBacklightPath);
        if (readSysfs != null) {
            return Integer.parseInt(readSysfs);
        }
        return -1;
    }

    /**
     * Returns the cached path when one is set. Otherwise it checks the three candidates in order
     * and caches the first that exists and is readable. If none qualifies it returns null, and
     * later calls probe again.
     */
    static public String findBacklightPath() {
        String str = cachedBacklightPath;
        if (str != null) {
            return str;
        }
        String[] strArr = {"/sys/class/leds/lcd-backlight/brightness",
                "/sys/class/backlight/panel0-backlight/brightness",
                     "/sys/class/backlight/panel/brightness"};
        for (int i = 0; i < 3; i++) {
            String str2 = strArr[i];
            File file = new File(str2);
            if (file.exists() && file.canRead()) {
                str = file.getAbsolutePath();
                cachedBacklightPath = str;
                return str;
            }
        }
        return null;
    }

    public static Context createContextForPackage(String packageName,Context context){
        Context context2 =context;
        try{
            // Flag 2 is Context.CONTEXT_IGNORE_SECURITY. On NameNotFoundException the caller's own
            // context is returned instead.
            context2 =context.createPackageContext(packageName,2);
            return context2;
        } catch (PackageManager.NameNotFoundException e){
            e.printStackTrace();
            return context2;
        }
    }

    /**
     * Maps each package that has a MAIN/HOME activity to true. A package with several such
     * activities yields a single key.
     */
    public static HashMap getHomePackages(Context context){
        HashMap hashMap = new HashMap();
        Intent intent = new Intent();
        intent.setAction("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.HOME");
        for ( ResolveInfo resolveInfo : context.getPackageManager().queryIntentActivities(intent, 4989440)) {
            hashMap.put(resolveInfo.activityInfo.packageName,true);
        }
        return hashMap;
    }

    /**
     * Returns 0 when the package is not found.
     */
    public static int getTargetSdkVersion(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        int result = 0;
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            if (applicationInfo != null) {
                result = applicationInfo.targetSdkVersion;
            }
        } catch (PackageManager.NameNotFoundException nameNotFound) {
        }
        return result;
    }

    /**
     * Returns "None" for a null or unknown package name. Otherwise it returns the installed
     * versionName, which may itself be null.
     */
    public static String getVersionName(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        String result = "None";
        if (packageName != null) {
            try {
                PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
                if (packageInfo != null) {
                    result = packageInfo.versionName;
                }
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        return result;
    }

    /**
     * Turns bundles holding PAIR_FIRST and PAIR_SECOND into Pairs, keeping input order. A value
     * that is not an Integer, Long, Boolean or String is dropped, and a missing PAIR_FIRST reads
     * as 0.
     */
    public static Pair[] toPairArray(List bundles) {
        ArrayList<Pair> list = new ArrayList<Pair>();
        for (Bundle bundle : (List<Bundle>) bundles) {
            int first = bundle.getInt("PAIR_FIRST");
            Object value = bundle.get("PAIR_SECOND");
            if (value instanceof Integer) {
                list.add(Pair.create(first, (int) value));
            }
            if (value instanceof Long) {
                list.add(Pair.create(first, (long) value));
            }
            if (value instanceof Boolean) {
                list.add(Pair.create(first, (boolean) value));
            }
            if (value instanceof String) {
                list.add(Pair.create(first, (String) value));
            }
        }
        return list.toArray(new Pair[list.size()]);
    }

    public static String[] getPackageNamesForUids(Context context,int[] uids){
        return null;
    }

    /**
     * Returns the first resolved name, or null when the lookup gives null or an empty array.
     */
    public static String getPackageNameForUid(Context context,int uid) {
        String[] names =getPackageNamesForUids(context,new int[]{uid});
        if (names != null && names.length > 0) {
            return names[0];
        }
        return null;
    }

    /**
     * The uid value is used as a /proc directory name. If no manager is passed, one is fetched
     * from ServiceManager, and null is returned when that also fails.
     */
    public static String getProcessName(ICustomFrequencyManager manager,int uid) {
        if (manager == null) {
            manager = ICustomFrequencyManager.Stub.asInterface(ServiceManager.getService("CustomFrequencyManagerService"));
        }
        String name = null;
        if (manager != null) {
            try {
                String readFile = manager.readFile("/proc/" + uid + "/cmdline", '\0');
                // A cmdline of length 0 or 1 is ignored, and the comm file is read instead.
                if (readFile != null && readFile.length() > 1) {
                    int lastIndexOf = readFile.lastIndexOf("/");
                    // Keeps the text after the last slash, so "/system/bin/app" gives "app". With
                    // no slash, a slash at index 0 or a trailing slash, the whole string is kept.
                    if (lastIndexOf <= 0 || lastIndexOf >= readFile.length() - 1) {
                        name = readFile;
                    } else {
                        name = readFile.substring(lastIndexOf + 1);
                    }
                }
                if (name != null) {
                    return name;
                }
                return manager.readFile("/proc/" + uid + "/comm", '\0');
            } catch (RemoteException e) {
                e.printStackTrace();
                // name is still null at both remote calls that can throw here, so a
                // RemoteException always yields null.
                return name;
            }
        }
        return null;
    }

    public static int readBrightnessFallback() {
        String readSysfs = SysfsUtil.readSysfs(TAG, backlightPath);
        if (readSysfs != null) {
            return Integer.parseInt(readSysfs);
        }
        return -1;
    }

    /**
     * Same as getUidForPackageAsUser with the per-user lookup turned off.
     */
    public static int getUidForPackage(Context context, int i, String str) {
        return getUidForPackageAsUser(context, i, str, false);
    }

    public static int getUidForPackageAsUser(Context context, int i, String str, boolean z) {
        PackageManager packageManager = context.getPackageManager();
        try {
            // A negative i or a null package name returns -1 without querying PackageManager.
            if (i < 0 || str == null) {
                RensarixLog.logInfoTagged(TAG, "getUidFromPackageName: Error#1");
                return -1;
            }
            ApplicationInfo applicationInfo;
            // z chooses getApplicationInfoAsUser with i as the user; otherwise the calling user's
            // lookup runs. Both use the same flag value.
            if (!z) {
                applicationInfo = packageManager.getApplicationInfo(str, 41472);
            } else {
                applicationInfo = packageManager.getApplicationInfoAsUser(str, 41472, i);
            }
            if (applicationInfo != null) {
                // UserHandle.getUid combines i with the app's uid. -1 is returned when the package
                // is not found.
                return UserHandle.getUid(i, applicationInfo.uid);
            }
        } catch (PackageManager.NameNotFoundException e) {
            RensarixLog.logInfoTagged(TAG, "appname: [" + str + "] not Found");
        }
        return -1;
    }

    /**
     * Defaults to true when the package is missing, any lookup error occurs, or the primary ABI is
     * null.
     */
    public static boolean is64BitApp(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        try {
            String primaryCpuAbi = packageManager.getPackageInfo(packageName, 0).applicationInfo.primaryCpuAbi;
            if (primaryCpuAbi != null) {
                return VMRuntime.is64BitAbi(primaryCpuAbi);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    public static boolean isFlagSet() {
        return enabled;
    }

    /**
     * Hands a new EventSubscriber to MonitorManager, which later calls setFlag from state
     * messages. It then sets flag to z immediately.
     */
    public static void registerListener(boolean z) {
        MonitorManager.getInstance(MonitorManager.getContext()).processEvent(new EventSubscriber());
        flag = z;
    }



    /**
     * Builds a non-cancelable dialog shown with the keyguard dialog window type, and its single
     * button dismisses it. A null context only logs an error.
     */
    public static void showWarning(Context context,String message) {
        if(context !=null){
            AlertDialog.Builder builder =new AlertDialog.Builder(context);
            builder.setCancelable(false);
            builder.setTitle("SSRM Warning");
            builder.setMessage(message);
            builder.setPositiveButton("I got it",new DismissClickListener());
            AlertDialog dialog =builder.create();
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_KEYGUARD_DIALOG);
            dialog.show();
        }else{
            RensarixLog.logError(TAG, "showAlert - context is null");
        }

    }

    /**
     * Each element is XORed with 122, and the low 16 bits become one char, in order.
     */
    public static String fromXorArray(int[] iArr) {
        StringBuilder sb = new StringBuilder();
        for (int i : iArr) {
            sb.append((char) (i ^ 122));
        }
        return sb.toString();
    }


}
