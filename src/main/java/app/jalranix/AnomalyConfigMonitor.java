/*
 * Watches the system setting URI from getUris together with every URI beneath it. For each change
 * it reads the changed setting's name and current string value and reports them as an
 * AnomalyConfig. The key and value fields keep the latest pair read.
 */
package app.jalranix;

import android.content.Context;
import android.net.Uri;
import android.provider.Settings;

import polling.ContentEventGenerator;

public class AnomalyConfigMonitor extends ContentEventGenerator {
    private String key;
    private String value;

    @Override
    public String resetForceLog() {
        return AnomalyConfigMonitor.class.getName();
    }

    @Override
    protected void attach(Context context) {
        this.context = context;
        // createEvent returns null for a null URI, so the last event starts as null until a change
        // arrives.
        setLastEvent(createEvent(null));
    }

    @Override
    protected Uri[] getUris() {
        return new Uri[]{Settings.System.getUriFor("sec_anomaly_config")};
    }

    @Override
    protected boolean notifyForDescendants() {
        // Descendant notifications are what make the last path segment in createEvent name the
        // setting that actually changed.
        return true;
    }

    @Override
    protected AnomalyConfig createEvent(Uri uri) {
        if (uri != null) {
            // the changed setting's name is the last segment of the URI path
            String[] segmented = uri.getPath().split("/");
            // For a URI path of "/system/a/b" the key is "b".
            key = segmented[segmented.length - 1];
            String key = android.provider.Settings.System.getString(context.getContentResolver(), this.key);
            this.value = key;
            return new AnomalyConfig(this.key, key);
        }
        return null;
    }
}
