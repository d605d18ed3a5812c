/*
 * Only the ACTION enum lives here, and the class itself has no members or state.
 */
package com.sec.android.rensarix.anomaly;

public final class StatsConfigUpdater {
    /**
     * Why a statsd config was installed; its name is written to config_history.
     */
    public enum ACTION { BOOT_COMPLETED, DATA_CLEARED, EXTCONFIG_RECEIVED, SCPM_UPDATED, STATSD_STARTED, SYSPACKAGE_REMOVED, USER_ADDED }
}
