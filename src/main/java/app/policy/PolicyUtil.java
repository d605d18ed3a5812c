/*
 * Static helpers shared by the policy code. They map a message type to its policy name, extract
 * the value from a name=value line, and hold the per-type version array that loadPolicy fills and
 * createEvent reads.
 */
package app.policy;

import android.os.Build;

import com.sec.android.rensarix.common.intent.scpm.ScpmUtil;

public class PolicyUtil {

    public static final boolean DEBUG = "eng".equals(Build.TYPE);

    public static String policyNameOf(ScpmUtil.MessageType aType) {
        if (aType == ScpmUtil.MessageType.THERMAL_PACKAGE_POLICY)
            return "SystemThermal_PackagePolicy";
        else if (aType == ScpmUtil.MessageType.POWER_ANOMALY_CONFIG)
            return "SystemPower_AnomalyConfig";
        else if (aType == ScpmUtil.MessageType.PERFORMANCE_FEATURE)
            return "SystemPerformance_Feature";
        else if (aType == ScpmUtil.MessageType.THERMAL_HEAVYUSER_CONFIG)
            return "SystemThermal_HeavyUserConfig";
        else
            return null;
    }
    /**
     * Returns the value after the first equal
     *
     * @param aLine
     *            the input string
     * @return the value
     */

    static public String valueAfterEquals(String aLine) {
        if (aLine != null) {
            // For "policyVersion=42" this returns "42". With no '=', indexOf gives -1, start
            // becomes 0 and the whole line is returned.
            int start = aLine.indexOf("=");
            start++;
            if (start > aLine.length()) {
                return null;
            }
            return aLine.substring(start, aLine.length());
        }

        return null;
    }

    /**
     * Indexed by MessageType ordinal; it is static and shared, so values persist across events and
     * instances.
     */
    public static long[] lastUpdateTimes = new long[] { 0, 0, 0, 0, 0};

}
