/*
 * Watches the system screen_brightness_mode setting and turns each change notification into a
 * BrightnessState. getUris names the single setting URI to observe. createEvent logs, rereads the
 * setting, stores whether it equals 1 in brightnessMode and wraps that value in a new event.
 */
package app.brightness;

import app.power.RensarixLog;

import android.net.Uri;
import android.provider.Settings;

import polling.ContentEventGenerator;

public class BrightnessModeGenerator extends ContentEventGenerator {

    /**
     * Kept between calls, so a failed read repeats the previous value, or false before any
     * successful read.
     */
    boolean brightnessMode = false;

    @Override
    public String resetForceLog() {
        return BrightnessModeGenerator.class.getName();
    }

    @Override

    protected Uri[] getUris() {
        return new Uri[]{
                Settings.System.getUriFor("screen_brightness_mode")
        };
    }

    @Override
    protected BrightnessState createEvent(Uri uri) {

        RensarixLog.logInfoTagged("TEST", "Event");
        try {
            // A mode value of 1 means automatic brightness
            this.brightnessMode = Settings.System.getInt(context.getContentResolver(), "screen_brightness_mode") == 1;
        } catch (Settings.SettingNotFoundException e) {
            // A missing setting only prints the stack trace, leaving brightnessMode as it was.
            e.printStackTrace();
        }
        return new BrightnessState(this.brightnessMode);
    }
}
