/*
 * Watches the global no_battery_mode setting and turns each change into a BatteryModeState event.
 * attach seeds the last event with the current value, so a state exists before any change.
 */
package app.nobattery;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.provider.Settings;

import polling.ContentEventGenerator;

public class NoBatteryModeMonitor extends ContentEventGenerator {
    private boolean noBatteryMode = false;

    @Override
    public String resetForceLog() {
        return NoBatteryModeMonitor.class.getName();
    }

    @Override
    protected void attach(Context context) {
        this.context = context;

        if (this.context != null) {
            BatteryModeState initialState = createEvent(null);
            setLastEvent(initialState);
        }
    }

    @Override
    protected Uri[] getUris() {
        return new Uri[]{ 
            Settings.Global.getUriFor("no_battery_mode")
        };
    }

    @Override
    protected BatteryModeState createEvent(Uri uri) {
        ContentResolver cr = context.getContentResolver();

        // Any non-zero value means on, and an absent setting reads as 0. The uri is not used,
        // which lets attach pass null.
        int v = Settings.Global.getInt(cr, "no_battery_mode", 0);
        noBatteryMode = (v != 0);
        return new BatteryModeState(noBatteryMode);
    }
}
