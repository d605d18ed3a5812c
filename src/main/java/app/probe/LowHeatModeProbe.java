/*
 * Watches the global setting sem_low_heat_mode and reports it as a LowHeatModeState that is
 * enabled only when the value is exactly 1; a missing setting reads as 0 and so counts as
 * disabled.
 */
package app.probe;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.provider.Settings;

import polling.ContentEventGenerator;

public class LowHeatModeProbe extends ContentEventGenerator {
    private boolean lastValue =  false;

    @Override
    public String resetForceLog() {
        return LowHeatModeProbe.class.getName();
    }

    @Override
    protected void attach(Context context) {
        this.context = context;

        // A null context skips the initial read, since createEvent needs the context's content
        // resolver.
        if (context != null) {
            setLastEvent(createEvent(null));
        }
    }

    @Override
    public Uri[] getUris() {
        return new Uri[] { Settings.Global.getUriFor("sem_low_heat_mode") };
    }

    @Override
    public LowHeatModeState createEvent(Uri uri) {
        ContentResolver cresolver = context.getContentResolver();

        boolean v = Settings.Global.getInt(cresolver, "sem_low_heat_mode", 0) == 1;
        lastValue = v;
        return new LowHeatModeState(v);
    }
}
