package displayconfig;

import polling.Event;

/**
 * Snapshot of the power-saving settings read by {@link DisplayConfigProvider}.
 */
public class DisplayConfig implements Event {

    /**
     * Names indexed by position 0 to 2.
     */
    public static final String[] RESOLUTION_NAMES = {"HD", "FHD", "WQHD"};

    private boolean brightnessLimited;
    /**
     * May hold -1 when DisplayConfigProvider could not parse the first value of
     * limit_brightness_state.
     */
    private int brightnessLimitLevel;
    private boolean screenResolutionEnabled;
    private int resolutionLevel;
    private boolean lowPowerMode;
    private int lowPowerBackDataOff;
    private boolean ultraPowerModeBackData;
    private boolean restrictedPerformance;
    private int brightnessLimitState;
    private boolean alwaysOnDisplayMode;
    private boolean minimalBatteryUse;
    private boolean upsmAlwaysOnDisplayMode;

    //@formatter:off
    public DisplayConfig(boolean lowPowerMode, boolean brightnessLimited,
            boolean screenResolutionEnabled, int brightnessLimitLevel,
            int resolutionLevel, boolean alwaysOnDisplayMode,
            boolean minimalBatteryUse,
            boolean ultraPowerModeBackData,
            boolean restrictedPerformance,
            int lowPowerBackDataOff,
            int brightnessLimitState, boolean upsmAlwaysOnDisplayMode) {
        // The constructor parameter order differs from the field declaration order, and adjacent
        // parameters share types. Callers must pass values positionally as the signature lists
        // them, starting with lowPowerMode.
        this.brightnessLimited = brightnessLimited;
        this.brightnessLimitLevel = brightnessLimitLevel;
        this.screenResolutionEnabled = screenResolutionEnabled;
        this.resolutionLevel = resolutionLevel;
        this.lowPowerMode = lowPowerMode;
        this.lowPowerBackDataOff = lowPowerBackDataOff;
        this.ultraPowerModeBackData = ultraPowerModeBackData;
        this.alwaysOnDisplayMode = alwaysOnDisplayMode;
        this.minimalBatteryUse = minimalBatteryUse;
        this.upsmAlwaysOnDisplayMode = upsmAlwaysOnDisplayMode;
        this.restrictedPerformance = restrictedPerformance;
        this.brightnessLimitState = brightnessLimitState;
    }
    //@formatter:on

    public boolean isUpsmAlwaysOnDisplayMode() {
        return upsmAlwaysOnDisplayMode;
    }

    public int getLowPowerBackDataOff() {
        return lowPowerBackDataOff;
    }

    public int getBrightnessLimitState() {
        return brightnessLimitState;
    }

    public boolean isAlwaysOnDisplayMode() {
        return alwaysOnDisplayMode;
    }

    /**
     * Starts at 100 in DisplayConfigProvider. Becomes -1 when the source value is not a number.
     */
    public int getBrightnessLimitLevel() {
        return brightnessLimitLevel;
    }

    /**
     * Starts at 2 in DisplayConfigProvider. Becomes -1 when the first value of
     * screen_resolution_state is not a number.
     */
    public int getResolutionLevel() {
        return resolutionLevel;
    }

    public boolean isMinimalBatteryUse() {
        return minimalBatteryUse;
    }

    public boolean isUltraPowerModeBackData() {
        return restrictedPerformance;
    }

    public boolean isRestrictedPerformance() {
        return ultraPowerModeBackData;
    }

    public boolean isLowPowerBackDataOff() {
        return lowPowerMode;
    }

    public boolean isScreenResolutionEnabled() {
        return screenResolutionEnabled;
    }

    public boolean isBrightnessLimited() {
        return brightnessLimited;
    }
}
