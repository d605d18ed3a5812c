package com.sec.android.rensarix.power.poweranomaly;

/**
 * Each constant pairs a numeric type with a feature tag. The numbers are not unique (16 and 27
 * each appear twice), so constants are looked up by name with valueOf, not by number.
 */
public enum Controllers$AnomalyType {
    EXCESSIVE_WAKELOCK_ALL_SCREEN_OFF(1, "WLOCK_1"),
    EXCESSIVE_WAKEUPS_IN_BACKGROUND(2,  "WUP_2"),
    EXCESSIVE_BACKGROUND_SERVICE(4, "SVC_4"),
    EXCESSIVE_BACKGROUND_SYNCS(13, "SYNC_13"),
    EXCESSIVE_GPS_SCANS_IN_BACKGROUND(14, "GPS_14"),
    EXCESSIVE_JOB_SCHEDULING(15, "JOB_15"),
    EXCESSIVE_MOBILE_NETWORK_IN_BACKGROUND(16, "MOB_16"),
    EXCESSIVE_MOBILE_WAKEUP_IN_BACKGROUND(16, "MWUP_16"),
    EXCESSIVE_CPU_KILL(27, "KILL_27"),
    EXCESSIVE_CPU_USAGE_IN_BACKGROUND(27, "CPU_27"),
    EXCESSIVE_CAMERA_USAGE_IN_BACKGROUND(28, "CAM_28"),
    BATTERY_DRAIN_FROM_UNUSED_APP(32, "MARS_32"),
    EXCESSIVE_THREAD_CPU_USAGE(1007, "TCPU"),
    EXCESSIVE_APP_CRASH_ANR(1008, "AERR"),
    EXCESSIVE_APP_BINDER(1009, "ABND"),
    EXCESSIVE_UID_CPU_USAGE(1010, "UCPU"),
    EXCESSIVE_FOREGROUND_SERVICE(1020, "AFGS"),

    EXCESSIVE_KERNEL_WAKELOCK_ALL_SCREEN_OFF(3002, "KWLOCK_3002"),
    EXCESSIVE_GPS_SCANS_IN_CACHED_SCREEN_OFF(3004, "GPS_3004"),
    EXCESSIVE_CX_SHUTDOWN_FAIL(3005, "CSDF_3005"),
    EXCESSIVE_WAKELOCK_SUM_SCREEN_OFF(3009, "WLOCK_3009"),
    EXPERIMENTAL_EXCESSIVE_MOBILE_NETWORK_SCREEN_OFF(9005, "MOB_9005"),
    EXPERIMENTAL_EXCESSIVE_CPU_USAGE_SCREEN_OFF(9006, "CPU_9006"),
    EXPERIMENTAL_EXCESSIVE_UID_CPU_USAGE_SCREEN_OFF(9007, "UCPU_9007");


    /**
     * feature is the tag given to shouldKill and sendAnomaly; anomalyTypeNum is the id written to
     * the weekly database.
     */
    public String feature;
    public int anomalyTypeNum;
    Controllers$AnomalyType(int idx, String feature) {
        this.anomalyTypeNum = idx;
        this.feature = feature;
    }
}
