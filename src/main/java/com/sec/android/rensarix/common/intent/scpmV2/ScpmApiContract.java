/*
 * A holder for the MessageType enum, whose five constants match ScpmUtil's in both name and order.
 */
package com.sec.android.rensarix.common.intent.scpmV2;

public final class ScpmApiContract {
    /**
     * The policy types of the SCPM v2 provider, in the order of ScpmFeature's action indexes.
     */
    public enum MessageType { NONE, THERMAL_PACKAGE_POLICY, POWER_ANOMALY_CONFIG, PERFORMANCE_FEATURE, THERMAL_HEAVYUSER_CONFIG }
}
