/*
 * Watches eight power-saving settings, seven global and one system. On each change it re-reads all
 * of them into a new DisplayConfig, whichever URI fired. Parsed values live in fields, so a
 * setting that is missing or has the wrong number of comma-separated parts keeps its last value,
 * or its default before any read. start2 stores an initial event so that a current value exists
 * before the first change.
 */
package displayconfig;

import android.content.Context;
import android.net.Uri;
import android.provider.Settings;

import polling.ContentEventGenerator;

/**
 * Reads power-saving settings from {@link Settings.Global} and {@link Settings.System} and produces
 * {@link DisplayConfig} events when any of the observed URIs change.
 */
public class DisplayConfigProvider extends ContentEventGenerator {

    /**
     * These defaults hold until a setting is read: brightness limits start at 100, resolution
     * levels at 2, and every flag at false.
     */
    private boolean lowPowerMode = false; // low_power
    private boolean psmRestrictedPerformance = false; // restricted_device_performance, first value
    private boolean lowPowerBackDataOff = false; // low_power_back_data_off
    private int brightnessLimitLevel = 100; // limit_brightness_state, first value
    private int resolutionLevel = 2; // screen_resolution_state, first value
    private boolean alwaysOnDisplayMode = false; // psm_always_on_display_mode, first value
    private boolean upsmAlwaysOnDisplayMode = false;   // psm_always_on_display_mode, second value
    private boolean minimalBatteryUse = false; // minimal_battery_use
    private boolean upsmRestrictedPerformance = false; // restricted_device_performance, second value
    private boolean ultraPowerModeBackDataOff = false; // ultra_power_mode_back_data_off
    private int upsmBrightnessLimitLevel = 100; // limit_brightness_state, second value
    private int upsmResolutionLevel = 2; // screen_resolution_state, second value

    /**
     * Returns the same class name that ConfigGeneratorBase reports as its generator identifier.
     */
    @Override
    public String resetForceLog() {
        return DisplayConfigProvider.class.getName();
    }

    @Override
    public void start2(Context context) {
        // The context is stored before the null check, and createEvent needs it for the content
        // resolver. With a null context, super.start2 is skipped and no initial event is set.
        this.context = context;
        if (context != null) {
            super.start2(context);
            // A null URI works here because createEvent reads every setting and ignores its
            // argument.
            DisplayConfig event = createEvent(null);
            setLastEvent(event);
        }
    }

    /**
     * Returns the URIs of all observed settings.
     */
    @Override
    public Uri[] getUris() {
        // Each URI here has a matching read in createEvent, so adding a setting needs both.
        Uri[] uris = new Uri[8];
        uris[0] = Settings.Global.getUriFor("restricted_device_performance");
        uris[1] = Settings.Global.getUriFor("limit_brightness_state");
        uris[2] = Settings.Global.getUriFor("screen_resolution_state");
        uris[3] = Settings.Global.getUriFor("low_power_back_data_off");
        uris[4] = Settings.Global.getUriFor("ultra_power_mode_back_data_off");
        uris[5] = Settings.Global.getUriFor("psm_always_on_display_mode");
        uris[6] = Settings.Global.getUriFor("low_power");
        uris[7] = Settings.System.getUriFor("minimal_battery_use");

        return uris;
    }

    /**
     * Creates a new {@link DisplayConfig} event by reading each setting.
     */
    @Override
    public DisplayConfig createEvent(Uri uri) {
        // Low power mode
        int low = Settings.Global.getInt(context.getContentResolver(), "low_power", -999);
        // Any value other than 0 and the missing marker -999 counts as on: 1 or 2 gives true, and
        // 0 or an absent setting gives false.
        lowPowerMode = low == 1 || low != 0 && low != -999;
        // Only exactly 1 enables minimal battery use; an absent setting reads as 0.
        minimalBatteryUse = Settings.System.getInt(context.getContentResolver(), "minimal_battery_use", 0) == 1;
        String restrictedStr = Settings.Global.getString(context.getContentResolver(), "restricted_device_performance");
        if (restrictedStr != null) {
            // Exactly two parts are required. For example, "1,0" gives standard true and upsm
            // false, while "1" or "1,0,1" leaves both fields unchanged. An unparsable part turns
            // only its own field false.
            String[] parts = restrictedStr.split(",");
            if (parts.length == 2) {
                try {
                    psmRestrictedPerformance = Integer.parseInt(parts[0].trim()) == 1;
                } catch (NumberFormatException ignored) {
                    psmRestrictedPerformance = false;
                }
                try {
                    upsmRestrictedPerformance = Integer.parseInt(parts[1].trim()) == 1;
                } catch (NumberFormatException ignored) {
                    upsmRestrictedPerformance = false;
                }
            }
        }

        String v = Settings.Global.getString(context.getContentResolver(), "low_power_back_data_off");
        if (v != null) {
            try {
                // The value is not trimmed here, so " 1" throws and gives false, unlike the split
                // settings, which trim each part.
                lowPowerBackDataOff = Integer.parseInt(v) == 1;
            } catch (NumberFormatException ignored) {
                lowPowerBackDataOff = false;
            }
        }

        String ultraPowerModeBackDataString = Settings.Global.getString(context.getContentResolver(), "ultra_power_mode_back_data_off");
        if (ultraPowerModeBackDataString != null) {
            try {
                ultraPowerModeBackDataOff = Integer.parseInt(ultraPowerModeBackDataString) == 1;
            } catch (NumberFormatException ignored) {
                ultraPowerModeBackDataOff = false;
            }
        }

        String value = Settings.Global.getString(context.getContentResolver(), "limit_brightness_state");
        if (value != null) {
            String[] parts = value.split(",");
            // Two to four parts are accepted, and only the first two are used: "80,60,1" gives 80
            // and 60. An unparsable part becomes -1.
            if (parts.length == 2 || parts.length == 3 || parts.length == 4) {
                try {
                    brightnessLimitLevel = Integer.parseInt(parts[0].trim());
                } catch (NumberFormatException ignored) {
                    brightnessLimitLevel = -1;
                }
                try {
                    upsmBrightnessLimitLevel = Integer.parseInt(parts[1].trim());
                } catch (NumberFormatException ignored) {
                    upsmBrightnessLimitLevel = -1;
                }
            }
        }

        String resolutionState = Settings.Global.getString(context.getContentResolver(), "screen_resolution_state");
        if (resolutionState != null) {
            String[] parts = resolutionState.split(",");
            // Follows the same rule as the brightness limit; for example, "1,0" gives resolution 1
            // and upsm resolution 0.
            if (parts.length == 2 || parts.length == 3 || parts.length == 4) {
                try {
                    resolutionLevel = Integer.parseInt(parts[0].trim());
                } catch (NumberFormatException ignored) {
                    resolutionLevel = -1;
                }
                try {
                    upsmResolutionLevel = Integer.parseInt(parts[1].trim());
                } catch (NumberFormatException ignored) {
                    upsmResolutionLevel = -1;
                }
            }
        }

        String advancedString = Settings.Global.getString(context.getContentResolver(), "psm_always_on_display_mode");
        if (advancedString != null) {
            String[] parts = advancedString.split(",");
            // As with restricted performance, exactly two parts are needed, and only a part equal
            // to 1 turns its mode on.
            if (parts.length == 2) {
                try {
                    alwaysOnDisplayMode = Integer.parseInt(parts[0].trim()) == 1;
                } catch (NumberFormatException ignored) {
                    alwaysOnDisplayMode = false;
                }
                try {
                    upsmAlwaysOnDisplayMode = Integer.parseInt(parts[1].trim()) == 1;
                } catch (NumberFormatException ignored) {
                    upsmAlwaysOnDisplayMode = false;
                }
            }
        }

        // Arguments follow the DisplayConfig constructor's order, not the field order above.
        return new DisplayConfig(
                lowPowerMode, psmRestrictedPerformance,
                lowPowerBackDataOff, brightnessLimitLevel,
                resolutionLevel, alwaysOnDisplayMode,
                minimalBatteryUse, upsmRestrictedPerformance,
                ultraPowerModeBackDataOff, upsmBrightnessLimitLevel,
                upsmResolutionLevel, upsmAlwaysOnDisplayMode);
    }
}
