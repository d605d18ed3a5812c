/*
 * A holder class whose only member is the four-value UpdateReason enum.
 */
package com.sec.android.rensarix.common.callback.battery;

/**
 * The battery-stats update (battery.BatteryStatsSnapshot); UpdateReason is the reason stamped on
 * each poll.
 */
public final class BatteryStatsUpdateE {
    public enum UpdateReason {
        POLLING,
        CHARGING,
        RESET,
        SHUTDOWN
    }
}
