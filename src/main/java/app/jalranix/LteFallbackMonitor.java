/*
 * Watches the lte_fallback_mode_by_battery_low secure setting and reports it as an
 * LteFallbackState. When attach is given a context, it reads the setting once so a last event
 * exists before any change.
 */
package app.jalranix;

import android.content.Context;
import android.net.Uri;

import polling.ContentEventGenerator;

public class LteFallbackMonitor extends ContentEventGenerator {
    private boolean enabled = false;

    @Override
    public String resetForceLog() {
        return LteFallbackMonitor.class.getName();
    }

    @Override
    protected void attach(Context context) {
        this.context = context;
        if (context != null) {
            setLastEvent(createEvent(null));
        }
    }

    @Override
    protected Uri[] getUris() {
        return new Uri[]{android.provider.Settings.Secure.getUriFor("lte_fallback_mode_by_battery_low")};
    }

    @Override
    protected LteFallbackState createEvent(Uri uri) {
        boolean z = true;
        // Any nonzero value counts as enabled, so a stored 2 reads as enabled here while
        // FiveGSwitchMonitor reads it as disabled. An unset setting reads as 0.
        if (android.provider.Settings.Secure.getInt(context.getContentResolver(), "lte_fallback_mode_by_battery_low", 0) == 0) {
            z = false;
        }
        enabled = z;
        return new LteFallbackState(z);
    }
}
