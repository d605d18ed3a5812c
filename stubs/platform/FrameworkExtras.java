// Stands in for the device framework: the maker's methods and nested types on AOSP classes that
// android-all lacks. Each method takes the AOSP receiver first (static ones take none) and does
// plain work: what the program sets or registers is kept under the method's name (with "/" and
// the uid or package where the value is per uid or package) in one map that a run reads with
// get(name); the queries answer what a run put there with set(name, value), else false/0/null.
package platform;

import android.app.ActivityManager;
import android.app.IActivityManager;
import android.app.usage.UsageStatsManager;
import android.content.res.Configuration;
import android.hardware.display.IDisplayManager;
import android.hardware.input.IInputManager;
import android.hardware.input.InputManager;
import android.media.AudioManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.RemoteException;
import android.os.SpeakerOutEnergyInfo;
import android.os.SystemProperties;
import android.telephony.TelephonyManager;

import com.android.internal.app.IBatteryStats;
import com.android.internal.app.IBatteryStatsCallback;
import com.android.internal.os.SemBatterySipper;
import com.samsung.android.app.usage.IUsageStatsWatcher;
import com.samsung.android.hardware.display.IRefreshRateToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class FrameworkExtras {
    private static final Map<String, Object> values = new ConcurrentHashMap<>();

    private FrameworkExtras() {
    }

    public static Object get(String name) {
        return values.get(name);
    }

    public static void set(String name, Object value) {
        if (value == null) {
            values.remove(name);
        } else {
            values.put(name, value);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> T answer(String name, T defaultValue) {
        Object value = values.get(name);
        return value != null ? (T) value : defaultValue;
    }

    @SuppressWarnings("unchecked")
    private static void add(String name, Object item) {
        ((List<Object>) values.computeIfAbsent(name, k -> new CopyOnWriteArrayList<>())).add(item);
    }

    /** ActivityManager.SemProcessListener. */
    public interface SemProcessListener {
        void onForegroundActivitiesChanged(int pid, int uid, boolean hasForegroundActivities);

        void onProcessDied(int pid, int uid);
    }

    /** InputManager.SemOnGarsaNorChangedListener. */
    public interface SemOnGarsaNorChangedListener {
        void onGarsaNorChanged(long eventTime, int state);
    }

    // android.os.Debug: a development build is one whose ro.product_ship is "false".
    public static boolean semIsProductDev() {
        return "false".equals(SystemProperties.get("ro.product_ship"));
    }

    // android.os.FactoryTest: a factory build is one whose ro.factory.factory_binary is "factory".
    public static boolean isFactoryBinary() {
        return "factory".equals(SystemProperties.get("ro.factory.factory_binary"));
    }

    // com.android.internal.util.FrameworkStatsLog: the device's form of a state atom without the
    // process state; kept as {atom, uid, level, tag, state} in the list write_non_chained.
    public static void write_non_chained(int code, int uid, String chainName, int level, String tag, int state) {
        add("write_non_chained", new Object[]{code, uid, level, tag, state});
    }

    // android.app.ActivityManager

    public static int[] getIsolatedPids(ActivityManager am) {
        return answer("getIsolatedPids", null);
    }

    public static boolean isFreezableUid(ActivityManager am, int uid) {
        return answer("isFreezableUid/" + uid, false);
    }

    /** Kept as setProcessSlowdown/uid; answers that it was kept. */
    public static boolean setProcessSlowdown(ActivityManager am, int uid, boolean enable) {
        values.put("setProcessSlowdown/" + uid, enable);
        return true;
    }

    /** Drops every slowdown kept by setProcessSlowdown. */
    public static void resetAbnormalList(ActivityManager am) {
        values.keySet().removeIf(name -> name.startsWith("setProcessSlowdown/"));
    }

    /** Kept as setFGSFilter/uid; answers that it was kept. */
    public static boolean setFGSFilter(ActivityManager am, int uid, boolean enable) {
        values.put("setFGSFilter/" + uid, enable);
        return true;
    }

    public static void semRegisterProcessListener(ActivityManager am, SemProcessListener listener) {
        add("semRegisterProcessListener", listener);
    }

    // android.app.IActivityManager

    public static boolean isFreezableUid(IActivityManager am, int uid) throws RemoteException {
        return answer("isFreezableUid/" + uid, false);
    }

    public static float getScalingFactor(IActivityManager am, String packageName) throws RemoteException {
        return answer("getScalingFactor/" + packageName, 0f);
    }

    // android.media.AudioManager

    public static String semGetAudioFocusedPackageName(AudioManager am) {
        return answer("semGetAudioFocusedPackageName", null);
    }

    public static int semGetCurrentDeviceType(AudioManager am) {
        return answer("semGetCurrentDeviceType", 0);
    }

    // android.content.res.Configuration (a field there)

    public static int semDisplayDeviceType(Configuration configuration) {
        return answer("semDisplayDeviceType", 0);
    }

    // com.android.internal.app.IBatteryStats

    public static SemBatterySipper getSemBatteryUsageStats(IBatteryStats batteryStats) throws RemoteException {
        return answer("getSemBatteryUsageStats", null);
    }

    public static void noteUpdateNetworkStats(IBatteryStats batteryStats, String reason) throws RemoteException {
        add("noteUpdateNetworkStats", reason);
    }

    public static void registerBatteryStatsCallback(IBatteryStats batteryStats, IBatteryStatsCallback callback)
            throws RemoteException {
        add("registerBatteryStatsCallback", callback);
    }

    public static void setTemperatureNCurrent(IBatteryStats batteryStats, int ap, int amb, int bat, int cp,
            int charger) throws RemoteException {
        values.put("setTemperatureNCurrent", new int[] {ap, amb, bat, cp, charger});
    }

    public static void updateForegroundAppEnergyInfo(IBatteryStats batteryStats, List<?> infos)
            throws RemoteException {
        values.put("updateForegroundAppEnergyInfo", new ArrayList<>(infos));
    }

    public static void updateSpeakerOutEnergyInfo(IBatteryStats batteryStats, SpeakerOutEnergyInfo info)
            throws RemoteException {
        values.put("updateSpeakerOutEnergyInfo", info);
    }

    // android.hardware.display.IDisplayManager: each token stays in the acquireLowRefreshRateToken
    // list until it is released.

    public static IRefreshRateToken acquireLowRefreshRateToken(IDisplayManager dm, IBinder token, String tag)
            throws RemoteException {
        IRefreshRateToken refreshRateToken = new IRefreshRateToken() {
            @Override
            public void release() {
                Object held = values.get("acquireLowRefreshRateToken");
                if (held instanceof List) {
                    ((List<?>) held).remove(this);
                }
            }

            @Override
            public String toString() {
                return tag;
            }
        };
        add("acquireLowRefreshRateToken", refreshRateToken);
        return refreshRateToken;
    }

    // android.hardware.input.IInputManager / InputManager

    public static long semGetMotionIdleTimeMillis(IInputManager im, boolean includeSensor) throws RemoteException {
        return answer("semGetMotionIdleTimeMillis", 0L);
    }

    public static int semGetGarsaNor(InputManager im) {
        return answer("semGetGarsaNor", 0);
    }

    public static void semRegisterOnGarsaNorChangedListener(InputManager im, SemOnGarsaNorChangedListener listener,
            Handler handler) {
        add("semRegisterOnGarsaNorChangedListener", listener);
    }

    // android.os.PowerManager: the three values are kept as given.

    public static void setMasterBrightnessLimit(PowerManager pm, int first, int second, int third) {
        values.put("setMasterBrightnessLimit", new int[] {first, second, third});
    }

    // android.telephony.TelephonyManager

    public static boolean semIsVideoCall(TelephonyManager tm) {
        return answer("semIsVideoCall", false);
    }

    // android.app.usage.UsageStatsManager

    public static void registerUsageStatsWatcher(UsageStatsManager usm, IUsageStatsWatcher watcher) {
        add("registerUsageStatsWatcher", watcher);
    }
}
