/*
 * A holder whose only member is the MessageType enum, with ordinals from 0 for NONE to 4.
 */
package com.sec.android.rensarix.common.intent.scpm;

public final class ScpmUtil {
    /**
     * The policy types of the policy provider; the ordinal indexes PolicyUtil.lastUpdateTimes.
     */
    public enum MessageType { NONE, THERMAL_PACKAGE_POLICY, POWER_ANOMALY_CONFIG, PERFORMANCE_FEATURE, THERMAL_HEAVYUSER_CONFIG }
}
