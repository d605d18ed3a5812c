/*
 * Probes the device once and publishes each finding as a sys.perf.* system property, ending with
 * sys.perf.status. The constructor renames a few SoC model strings and then runs the checks. Each
 * check sets its own static flag and property, and updateStatus runs last because it combines all
 * of them. Every field is static, so a second instance overwrites the first one's results. The
 * scheduler, governor and version flags are only ever set to true here, so they never go back to
 * false.
 */
package app.dvfs;

import app.performance.DeviceProfile;
import app.power.FeatureFlags;
import app.power.RensarixLog;
import app.power.SysfsUtil;
import app.thermal2.SsrmSettingsEngine;

import android.content.Context;
import android.os.SystemProperties;

public class PerfPropertyInitializer {
    static final String TAG = "f";
    static Context context;
    static boolean schedulerSupported = false;
    static boolean governorSupported = false;
    static boolean versionSupported = false;
    static boolean zygoteInForeground = false;
    static boolean cgroupSupported = false;
    static boolean heavyUser;
    static boolean fBooster;
    static boolean tBooster;
    static String socName = "";
    static String policyName = "";
    static boolean perfStatus;
    static boolean olafSupported;
    static boolean activeLaunchEnabled;
    /**
     * The existence of this file alone sets fBooster; the file is not read here.
     */
    static String chipsetConfigPath = "/vendor/etc/hyper/config_chipset.json";
    static boolean aidEnabled;
    static String hmpValue = "";

    public PerfPropertyInitializer(Context context) {
        PerfPropertyInitializer.context = context;
        socName = DeviceProfile.socModel;
        // Map SoC model names to their platform code names
        if (socName.equalsIgnoreCase("exynos8890")) {
            socName = "jungfrau";
        } else if (socName.equalsIgnoreCase("exynos8895")) {
            socName = "kangchen";
        } else if (socName.equalsIgnoreCase("exynos9611")) {
            socName = "exynos9610";
        } else if (socName.equalsIgnoreCase("exynos9810")) {
            socName = "lhotse";
        } else if (socName.equalsIgnoreCase("exynos9820") || socName.equalsIgnoreCase("exynos9825")) {
            socName = "makalu";
        } else if (socName.equalsIgnoreCase("sm8250")) {
            socName = "sdm8250";
        } else if (socName.equalsIgnoreCase("sm8150")) {
            socName = "sdm8150";
        }
        policyName = "dvfs_policy_default";
        checkSchedulerFlags();
        checkAndroidVersion();
        checkCgroup();
        setHeavyUser();
        checkZygote();
        // setBoosterProps reads DvfsPolicy.hasTspHints, so tBooster is true only if a policy with
        // a TspHint was loaded before this constructor runs.
        setBoosterProps();
        setOlafState();
        updateStatus();
    }

    public void checkAndroidVersion() {
        String str = SystemProperties.get("ro.build.version.release");
        // The release string must match exactly, so a release reported as 14 or 13.1 leaves
        // versionSupported false.
        if (str.equals("10") || str.equals("11") || str.equals("12") || str.equals("13")) {
            versionSupported = true;
        }
        SystemProperties.set("sys.perf.bc", String.valueOf(versionSupported));
    }

    public void setBoosterProps() {
        try {
            tBooster = DvfsPolicy.hasTspHints();
            fBooster = SysfsUtil.fileExists(chipsetConfigPath);
            SystemProperties.set("sys.perf.tbooster", String.valueOf(tBooster));
            SystemProperties.set("sys.perf.fbooster", String.valueOf(fBooster));
        } catch (Exception e2) {
            // Each probe logs and swallows its own failure so that the remaining checks still run.
            RensarixLog.logInfoTagged(TAG, "e = " + e2.getMessage());
            e2.printStackTrace();
        }
    }

    public void checkCgroup() {
        try {
            // Support here means only that the read returned non-null.
            cgroupSupported = SysfsUtil.readFile("/dev/cpuset/background/cpus") != null;
            SystemProperties.set("sys.perf.cg", String.valueOf(cgroupSupported));
        } catch (Exception e2) {
            RensarixLog.logInfoTagged(TAG, "e = " + e2.getMessage());
            e2.printStackTrace();
        }
    }

    public void setHeavyUser() {
        // When skipped, heavyUser keeps its last value (false on a first run) and sys.perf.heavy
        // is not written, so sys.perf.status stays false.
        if (!FeatureFlags.skipHeavyUser) {
            try {
                heavyUser = SsrmSettingsEngine.getInstance().isScenarioEnabled("Heavyuser");
                SystemProperties.set("sys.perf.heavy", String.valueOf(heavyUser));
            } catch (Exception e2) {
                RensarixLog.logInfoTagged(TAG, "e = " + e2.getMessage());
                e2.printStackTrace();
            }
        }
    }

    public void updateStatus() {
        // All eleven conditions must hold. hmpValue comes from sys.perf.hmp, which
        // SystemProperties.get returns as empty when unset, so an unset hmp property alone makes
        // the status false. After setOlafState, aidEnabled is always true.
        perfStatus = schedulerSupported && governorSupported && versionSupported && cgroupSupported && heavyUser && zygoteInForeground && tBooster && fBooster && olafSupported && aidEnabled && hmpValue.length() > 0;
        SystemProperties.set("sys.perf.status", String.valueOf(perfStatus));
    }

    public void checkSchedulerFlags() {
        // One list decides both flags together. A SoC outside the list leaves them as they were,
        // and both properties are still written.
        if (DeviceProfile.isExynos7885 || DeviceProfile.isExynos7870 || DeviceProfile.isExynos7880 || DeviceProfile.isExynos9610 || DeviceProfile.isExynos8895 || DeviceProfile.isExynos8890 || DeviceProfile.isExynos9810 || DeviceProfile.isExynos9820 || DeviceProfile.isExynos2100 || DeviceProfile.isExynos850 || DeviceProfile.isExynos980 || DeviceProfile.isExynos990 || DeviceProfile.isS5e9925 || DeviceProfile.isS5e8825 || DeviceProfile.isS5e8835 || DeviceProfile.isS5e8535 || DeviceProfile.isSdm450 || DeviceProfile.isSdm660 || DeviceProfile.isSdm670 || DeviceProfile.isSdm710 || DeviceProfile.isSdm845 || DeviceProfile.isSm6150 || DeviceProfile.isSm6225 || DeviceProfile.isSm6375 || DeviceProfile.isSm7125 || DeviceProfile.isSm7150 || DeviceProfile.isSm7225 || DeviceProfile.isSm7325 || DeviceProfile.isSm7250 || DeviceProfile.isSm8150 || DeviceProfile.isSm8250 || DeviceProfile.isSm8350 || DeviceProfile.isSm8450 || DeviceProfile.isSm8475 || DeviceProfile.isSm8550 || DeviceProfile.isMsm8917 || DeviceProfile.isMsm8953 || DeviceProfile.isMsm8976 || DeviceProfile.isMsm8996 || DeviceProfile.isMsm8998 || DeviceProfile.isMt6757 || DeviceProfile.isMt6765 || DeviceProfile.isMt6768 || DeviceProfile.isMt6769 || DeviceProfile.isMt6789 || DeviceProfile.isMt6833 || DeviceProfile.isMt6853 || DeviceProfile.isMt6877 || DeviceProfile.isUnisocT606 || DeviceProfile.isUnisocT618) {
            schedulerSupported = true;
            governorSupported = true;
        }
        SystemProperties.set("sys.perf.schd", String.valueOf(schedulerSupported));
        SystemProperties.set("sys.perf.gvn", String.valueOf(governorSupported));
    }

    public void setOlafState() {
        // Olaf support means the freezer tasks file is writable; the active launch flag defaults
        // to false when its property is unset.
        olafSupported = SysfsUtil.isWritable("/dev/freezer/olaf/tasks");
        activeLaunchEnabled = SystemProperties.getBoolean("sys.config.activelaunch_enable", false);
        aidEnabled = true;
        // Read here, but used only by updateStatus, which needs it to be non-empty.
        hmpValue = SystemProperties.get("sys.perf.hmp");
        SystemProperties.set("sys.perf.olaf", String.valueOf(olafSupported));
        SystemProperties.set("sys.perf.aal", String.valueOf(activeLaunchEnabled));
        SystemProperties.set("sys.perf.aid", String.valueOf(aidEnabled));
    }

    public void checkZygote() {
        try {
            String str = "/dev/cpuset/foreground/tasks";
            // The foreground-boost cpuset is preferred when its tasks file exists.
            if (SysfsUtil.fileExists("/dev/cpuset/foreground-boost/tasks")) {
                str = "/dev/cpuset/foreground-boost/tasks";
            }
            String readFile = SysfsUtil.readFile(str);
            // A null read leaves zygoteInForeground unchanged and sys.perf.zygote unset. Otherwise
            // the flag is true when the tasks text contains this process's parent PID as a
            // substring.
            if (readFile != null) {
                zygoteInForeground = readFile.contains(String.valueOf(android.os.Process.myPpid()));
                SystemProperties.set("sys.perf.zygote", String.valueOf(zygoteInForeground));
            }
        } catch (Exception e2) {
            RensarixLog.logInfoTagged(TAG, "e = " + e2.getMessage());
            e2.printStackTrace();
        }
    }
}
