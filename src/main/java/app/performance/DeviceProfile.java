/*
 * Detects the chip and device once, in a static initializer, from system properties, and publishes
 * the results as public static flags that other classes read directly. The chip name comes from
 * ro.hardware.chipname, falling back to ro.soc.model, with spaces removed. Most chip flags compare
 * that name case-insensitively, while several MT flags compare ro.board.platform instead, and the
 * device flags use ro.product.device. The initializer also builds the comma-joined dvfs policy
 * string and sets the turbo flag through DeviceProps. After the detection block it derives the
 * dash flags from FeatureFlags.
 */
package app.performance;

import app.power.DeviceProps;
import app.power.FeatureFlags;
import app.power.RensarixLog;

import android.os.SystemProperties;

public class DeviceProfile {
	static final String TAG = "c";

	/**
	 * Chip name with spaces stripped; starts empty and stays empty if the initializer throws
	 * before assigning it.
	 */
	public static String socModel = "";
	/**
	 * Once the initializer reaches the join, holds two comma-separated policy names, for example
	 * dvfs_policy_default,dvfs_policy_default.
	 */
	public static String dvfsPolicy = "";
	public static String dvfsPolicyBase = "dvfs_policy_default,";
	public static String scenarioListKey = "";
	/**
	 * Computed after the catch, so it is assigned even when detection stops part-way, from
	 * whatever flags were set by then.
	 */
	public static boolean anyDeviceFlag;
	/**
	 * All three are the negation of FeatureFlags.dashEnabled read once at class load; later
	 * changes to that flag are not reflected.
	 */
	public static boolean dashDisabledA;
	public static boolean dashDisabledB;
	public static boolean dashDisabledC;
	public static boolean isB5q;

	public static boolean isGameBoostDevice;
	public static boolean isThermalDevice;
	public static boolean isEldaLixDevice;
	public static boolean isLowPowerDevice;
	public static boolean isVideoDevice;
	public static boolean isCameraDevice;
	public static boolean isDisplayDevice;
	public static boolean isNetworkDevice;
	public static boolean isMemoryDevice;
	public static boolean isSensorDevice;
	/**
	 * Set from prefixes of ro.board.platform, not from socModel; all three stay false when that
	 * property is null.
	 */
	public static boolean isQualcommPlatform;
	public static boolean isExynosPlatform;
	public static boolean isMediaTekPlatform;

	/**
	 * Each chip flag is a case-insensitive exact match on one or more names, so a flag covering
	 * aliases is true for any of them.
	 */
	public static boolean isMsm8917;
	public static boolean isMsm8953;
	public static boolean isMsm8976;
	public static boolean isMsm8996;
	public static boolean isMsm8998;
	public static boolean isSdm660;
	public static boolean isSm6115;
	public static boolean isSm6150;
	public static boolean isSm6225;
	public static boolean isSm6375;
	public static boolean isSm7150;
	public static boolean isSm7250;
	public static boolean isSm7125;
	public static boolean isSm7225;
	public static boolean isSm7325;
	public static boolean isSdm710;
	public static boolean isSdm670;
	public static boolean isSdm450;
	public static boolean isSdm845;
	public static boolean isSm8150;
	public static boolean isSm8250;
	public static boolean isSm8350;
	public static boolean isSm8450;
	public static boolean isSm8475;
	public static boolean isSm8550;

	/**
	 * Several of these flags compare ro.board.platform while the rest compare socModel, so which
	 * property a device reports matters for each flag.
	 */
	public static boolean isMt6757;
	public static boolean isMt6765;
	public static boolean isMt6768;
	public static boolean isMt6769;
	public static boolean isMt6789;
	public static boolean isMt6833;
	public static boolean isMt6853;
	public static boolean isMt6877;
	public static boolean isUnisocT606;
	public static boolean isUnisocT618;

	public static boolean isExynos7870;
	public static boolean isExynos7880;
	public static boolean isExynos7885;
	public static boolean isExynos9810;
	public static boolean isExynos9820;
	public static boolean isExynos8895;
	public static boolean isExynos8890;
	public static boolean isExynos9610;
	public static boolean isExynos850;
	public static boolean isExynos990;
	public static boolean isExynos980;
	public static boolean isExynos2100;
	public static boolean isS5e9925;
	public static boolean isS5e9935;
	public static boolean isS5e8825;
	public static boolean isS5e8835;
	public static boolean isS5e8535;

	/**
	 * Device-code flags, compared against ro.product.device rather than any chip name.
	 */
	public static boolean isDm1q;
	public static boolean isDm2q;
	public static boolean isDm3q;
	public static boolean isDmSeries;
	public static boolean isReadaheadDevice;
	public static boolean entryCountStatsEnabled;
	public static boolean componentCallStatsEnabled;
	public static boolean setupWizardTimeStatsEnabled;

	static {
		// An exception stops detection where it occurs; flags not yet reached keep their false
		// default, and the statements after the catch still run.
		try {
			// Read up front but consulted only for the exynos7885 group when choosing the dvfs
			// policy.
			String apFuse = SystemProperties.get("ro.boot.lassen.apfuse");
			socModel = SystemProperties.get("ro.hardware.chipname");
			// Falls back to ro.soc.model when chipname is blank; the trim means a value made only
			// of spaces also counts as blank.
			if (socModel != null && socModel.trim().length() == 0) {
				socModel = SystemProperties.get("ro.soc.model");
			}
			// Stripping spaces lets a value such as "exynos 9810" match "exynos9810" below.
			socModel = socModel.replaceAll(" ", "");
			isExynos7885 = "exynos7885".equalsIgnoreCase(socModel)
					|| "exynos7884".equalsIgnoreCase(socModel)
					|| "exynos7884a".equalsIgnoreCase(socModel)
					|| "exynos7884b".equalsIgnoreCase(socModel)
					|| "exynos7883".equalsIgnoreCase(socModel)
					|| "exynos7904".equalsIgnoreCase(socModel);
			dvfsPolicy = "dvfs_policy_default";
			if (isExynos7885) {
				// Only an apFuse value exactly equal to "2" selects the foroldsample policy; any
				// other value keeps the default.
				if ("2".equals(apFuse)) {
					dvfsPolicy = "dvfs_policy_exynos7884_foroldsample";
				} else {
					dvfsPolicy = "dvfs_policy_default";
				}
			}
			// Prepends the base with its trailing comma, so a non-matching chip yields
			// dvfs_policy_default,dvfs_policy_default.
			dvfsPolicy = dvfsPolicyBase + dvfsPolicy;
			scenarioListKey = "scenario_list";
			String platform = SystemProperties.get("ro.board.platform");
			if (platform != null) {
				isQualcommPlatform = platform.startsWith("msm")
						|| platform.startsWith("apq")
						|| platform.startsWith("sdm")
						|| platform.startsWith("sm");
				isExynosPlatform = platform.startsWith("exynos")
						|| platform.startsWith("universal");
				isMediaTekPlatform = platform.startsWith("mt");
			}
			// Turbo is cleared first and re-enabled below only for exynos9810, so its final value
			// follows isExynos9810.
			DeviceProps.setTurbo(false);
			isMsm8917 = "msm8917".equalsIgnoreCase(socModel);
			isMsm8953 = "msm8953".equalsIgnoreCase(socModel);
			isMsm8976 = "msm8976".equalsIgnoreCase(socModel)
					|| "apq8076".equalsIgnoreCase(socModel);
			isMsm8996 = "msm8996".equalsIgnoreCase(socModel);
			isMsm8998 = "msm8998".equalsIgnoreCase(socModel);
			isSdm660 = "sdm660".equalsIgnoreCase(socModel);
			// equalsIgnoreCase lets the upper-case literals match lower-case property values such
			// as sm6115.
			isSm6115 = "SM6115".equalsIgnoreCase(socModel);
			isSm6150 = "SM6150".equalsIgnoreCase(socModel);
			isSm6225 = "SM6225".equalsIgnoreCase(socModel);
			isSm6375 = "SM6375".equalsIgnoreCase(socModel);
			isSm7150 = "SM7150".equalsIgnoreCase(socModel);
			isSm7250 = "SM7250".equalsIgnoreCase(socModel);
			isSm7125 = "SM7125".equalsIgnoreCase(socModel);
			isSm7225 = "SM7225".equalsIgnoreCase(socModel);
			isSm7325 = "SM7325".equalsIgnoreCase(socModel);
			isSdm710 = "SDM710".equalsIgnoreCase(socModel);
			isSdm670 = "SDM670".equalsIgnoreCase(socModel);
			isSdm845 = "SDM845".equalsIgnoreCase(socModel);
			isSm8150 = "SM8150".equalsIgnoreCase(socModel)
					|| "SM8150P".equalsIgnoreCase(socModel);
			isSm8250 = "SM8250".equalsIgnoreCase(socModel);
			isSm8350 = "SM8350".equalsIgnoreCase(socModel);
			isSm8450 = "SM8450".equalsIgnoreCase(socModel)
					|| "taro".equalsIgnoreCase(socModel);
			isSm8475 = "SM8475".equalsIgnoreCase(socModel);
			isSm8550 = "SM8550".equalsIgnoreCase(socModel);
			isSdm450 = "sdm450".equalsIgnoreCase(socModel)
					|| "sda450".equalsIgnoreCase(socModel);
			isMt6757 = "mt6757".equalsIgnoreCase(platform);
			isMt6765 = "mt6765".equalsIgnoreCase(platform);
			isMt6768 = "mt6768".equalsIgnoreCase(socModel);
			isMt6769 = "mt6769t".equalsIgnoreCase(socModel)
					|| "mt6769v/ct".equalsIgnoreCase(socModel);
			isMt6789 = "mt6789".equalsIgnoreCase(platform);
			isMt6833 = "mt6833".equalsIgnoreCase(platform);
			isMt6853 = "mt6853".equalsIgnoreCase(platform);
			isMt6877 = "mt6877".equalsIgnoreCase(platform);
			isUnisocT606 = "unisoc_T606".equalsIgnoreCase(socModel);
			isUnisocT618 = "unisoc_T618".equalsIgnoreCase(socModel);
			isExynos7870 = "exynos7870".equalsIgnoreCase(socModel);
			isExynos7880 = "exynos7880".equalsIgnoreCase(socModel);
			isExynos9810 = "exynos9810".equalsIgnoreCase(socModel);
			isExynos9820 = "exynos9820".equalsIgnoreCase(socModel)
					|| "exynos9825".equalsIgnoreCase(socModel);
			isExynos8895 = "exynos8895".equalsIgnoreCase(socModel);
			isExynos8890 = "exynos8890".equalsIgnoreCase(socModel);
			isExynos9610 = "exynos9610".equalsIgnoreCase(socModel)
					|| "exynos9611".equalsIgnoreCase(socModel);
			isExynos850 = "exynos850".equalsIgnoreCase(socModel)
					|| "s5e3830".equalsIgnoreCase(socModel);
			isExynos990 = "exynos990".equalsIgnoreCase(socModel);
			isExynos980 = "exynos980".equalsIgnoreCase(socModel);
			isExynos2100 = "exynos2100".equalsIgnoreCase(socModel);
			isS5e9925 = "s5e9925".equalsIgnoreCase(socModel);
			isS5e9935 = "s5e9935".equalsIgnoreCase(socModel);
			isS5e8825 = "s5e8825".equalsIgnoreCase(socModel);
			isS5e8835 = "s5e8835".equalsIgnoreCase(socModel);
			isS5e8535 = "s5e8535".equalsIgnoreCase(socModel);
			if (isExynos9810) {
				DeviceProps.setTurbo(true);
			}
			// The platform variable is reused for the device code from here on, so every
			// ro.board.platform comparison must stay above this point.
			platform = SystemProperties.get("ro.product.device");
			isB5q = "b5q".equalsIgnoreCase(platform);
			isDm1q = "dm1q".equalsIgnoreCase(platform);
			isDm2q = "dm2q".equalsIgnoreCase(platform);
			isDm3q = "dm3q".equalsIgnoreCase(platform);
			isDmSeries = isDm1q || isDm2q || isDm3q;			
		} catch (Exception e) {
			// Logs under TAG and prints the stack trace, then lets class loading finish instead of
			// failing.
			RensarixLog.logInfoTagged(TAG, "e = " + e.getMessage());
			e.printStackTrace();
		}
		anyDeviceFlag = isGameBoostDevice || isThermalDevice
				|| isEldaLixDevice || isLowPowerDevice || isVideoDevice
				|| isCameraDevice || isMt6757 || isDisplayDevice
				|| isNetworkDevice || isMemoryDevice || isSensorDevice;
		dashDisabledA = !FeatureFlags.dashEnabled;
		dashDisabledB = !FeatureFlags.dashEnabled;
		dashDisabledC = !FeatureFlags.dashEnabled;
	}
}
