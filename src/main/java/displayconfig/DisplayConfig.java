/*
 * Event holding the power-saving settings that DisplayConfigProvider parses, with no setters. It
 * has a standard-mode set and a parallel set taken from each setting's second value, plus flags
 * for low power, minimal battery use and back data.
 */
package displayconfig;

import polling.Event;

/**
 * Snapshot of the power-saving settings read by {@link DisplayConfigProvider}.
 */
public class DisplayConfig implements Event {

    /**
     * Holds three names at indexes 0 to 2. The provider defaults resolution levels to 2 and uses
     * -1 for an unparsable value, which falls outside this range.
     */
    public static final String[] RESOLUTION_NAMES = {"HD", "FHD", "WQHD"};

    /**
     * Each standard-mode value comes from the first comma-separated part of its setting, and each
     * upsm value from the second. The back-data, low power and minimal battery fields are single
     * values instead.
     */
    private boolean psmRestrictedPerformance;
    private int brightnessLimitLevel;
    private boolean lowPowerBackDataOff;
    private int resolutionLevel;
    private boolean lowPowerMode;
    private int upsmBrightnessLimitLevel;
    private boolean upsmRestrictedPerformance;
    private boolean ultraPowerModeBackDataOff;
    private int upsmResolutionLevel;
    private boolean alwaysOnDisplayMode;
    private boolean minimalBatteryUse;
    private boolean upsmAlwaysOnDisplayMode;

    //@formatter:off
    public DisplayConfig(boolean lowPowerMode, boolean psmRestrictedPerformance,
            boolean lowPowerBackDataOff, int brightnessLimitLevel,
            int resolutionLevel, boolean alwaysOnDisplayMode,
            boolean minimalBatteryUse,
            boolean upsmRestrictedPerformance,
            boolean ultraPowerModeBackDataOff,
            int upsmBrightnessLimitLevel,
            int upsmResolutionLevel, boolean upsmAlwaysOnDisplayMode) {
        // Parameters arrive in the provider's order, which differs from the field declaration
        // order, so adding a field needs matching changes to both this signature and the
        // createEvent call.
        this.psmRestrictedPerformance = psmRestrictedPerformance;
        this.brightnessLimitLevel = brightnessLimitLevel;
        this.lowPowerBackDataOff = lowPowerBackDataOff;
        this.resolutionLevel = resolutionLevel;
        this.lowPowerMode = lowPowerMode;
        this.upsmBrightnessLimitLevel = upsmBrightnessLimitLevel;
        this.upsmRestrictedPerformance = upsmRestrictedPerformance;
        this.alwaysOnDisplayMode = alwaysOnDisplayMode;
        this.minimalBatteryUse = minimalBatteryUse;
        this.upsmAlwaysOnDisplayMode = upsmAlwaysOnDisplayMode;
        this.ultraPowerModeBackDataOff = ultraPowerModeBackDataOff;
        this.upsmResolutionLevel = upsmResolutionLevel;
    }
    //@formatter:on

    public boolean isUpsmAlwaysOnDisplayMode() {
        return upsmAlwaysOnDisplayMode;
    }

    public int getLowPowerBackDataOff() {
        return upsmBrightnessLimitLevel;
    }

    public int getBrightnessLimitState() {
        return upsmResolutionLevel;
    }

    public boolean isAlwaysOnDisplayMode() {
        return alwaysOnDisplayMode;
    }

    /**
     * Defaults to 100 in the provider and becomes -1 when its part fails to parse.
     */
    public int getBrightnessLimitLevel() {
        return brightnessLimitLevel;
    }

    /**
     * Defaults to 2 in the provider and becomes -1 when its part fails to parse.
     */
    public int getResolutionLevel() {
        return resolutionLevel;
    }

    public boolean isMinimalBatteryUse() {
        return minimalBatteryUse;
    }

    public boolean isUltraPowerModeBackData() {
        return ultraPowerModeBackDataOff;
    }

    public boolean isRestrictedPerformance() {
        return upsmRestrictedPerformance;
    }

    public boolean isLowPowerBackDataOff() {
        return lowPowerMode;
    }

    public boolean isScreenResolutionEnabled() {
        return lowPowerBackDataOff;
    }

    public boolean isBrightnessLimited() {
        return psmRestrictedPerformance;
    }
}
