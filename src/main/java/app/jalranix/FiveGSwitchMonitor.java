/*
 * Watches the auto_switch_5g_and_lte secure setting and reports it as an AutoSwitchState. It reads
 * the setting once on attach, so a last event exists before any change is observed.
 */
package app.jalranix;

import android.content.Context;
import android.net.Uri;

import polling.ContentEventGenerator;

public class FiveGSwitchMonitor extends ContentEventGenerator {
    private boolean enabled;

    @Override
    public String resetForceLog() {
        return FiveGSwitchMonitor.class.getName();
    }

    @Override
    protected void attach(Context context) {
        this.context = context;
        // Without a context the initial read is skipped, because createEvent needs a content
        // resolver.
        if (context != null) {
            setLastEvent(createEvent(null));
        }
    }

    @Override
    protected Uri[] getUris() {
        return new Uri[]{android.provider.Settings.Secure.getUriFor("auto_switch_5g_and_lte")};
    }

    @Override
    protected AutoSwitchState createEvent(Uri uri) {
        // Only a stored 1 counts as enabled: an unset setting reads as 0, and a stored 2 reads as
        // disabled.
        boolean z = android.provider.Settings.Secure.getInt(context.getContentResolver(), "auto_switch_5g_and_lte", 0) == 1;
        enabled = z;
        return new AutoSwitchState(z);
    }
}
