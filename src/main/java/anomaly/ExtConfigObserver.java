/*
 * Watches the global ext_anomaly_config setting and emits its current string as an ExtConfigInfo
 * whenever the observed URI or a descendant changes.
 */
package anomaly;

import android.content.Context;
import android.net.Uri;
import android.provider.Settings;

import polling.ContentEventGenerator;

public class ExtConfigObserver extends ContentEventGenerator {
    private String lastConfig;
    private final String settingKey = "ext_anomaly_config";

    @Override
    public String resetForceLog() {
        return ExtConfigObserver.class.getName();
    }

    @Override
    protected void attach(Context context) {
        this.context = context;
        // createEvent returns null for a null URI, so the last event starts as null without
        // reading the setting.
        setLastEvent(createEvent(null));
    }

    @Override
    protected Uri[] getUris() {
        return new Uri[]{Settings.Global.getUriFor("ext_anomaly_config")};
    }

    @Override
    protected boolean notifyForDescendants() {
        return true;
    }

    @Override
    protected ExtConfigInfo createEvent(Uri uri) {
        // Only a change notification reads the setting and caches it in lastConfig.
        if (uri != null) {
            this.lastConfig = Settings.Global.getString(this.context.getContentResolver(), "ext_anomaly_config");
            return new ExtConfigInfo(this.lastConfig);
        }
        return null;
    }
}
