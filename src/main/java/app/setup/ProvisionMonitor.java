/*
 * Reports whether the device counts as provisioned by watching two settings URIs. On any change it
 * rereads both values and treats the device as provisioned if either equals 1. start2 stores the
 * context before starting the superclass and then seeds an initial event, since createEvent reads
 * settings through that context.
 */
package app.setup;

import android.content.Context;
import android.net.Uri;
import android.provider.Settings;

import polling.ContentEventGenerator;

public class ProvisionMonitor extends ContentEventGenerator {

    private boolean lastProvisioned = false;

    @Override
    public String resetForceLog() {
        return ProvisionMonitor.class.getName();
    }

    @Override
    public void start2(Context context) {
        this.context = context;
        super.start2(context);
        setLastEvent(createEvent(null));
    }

    @Override
    public Uri[] getUris() {
        return new Uri[] { Settings.Global.getUriFor(Settings.Global.DEVICE_PROVISIONED),
                Settings.Secure.getUriFor("user_setup_complete") };
    }

    @Override
    public ProvisionState createEvent(Uri uri) {
        // The changed uri is ignored and both settings are always read; a missing setting defaults
        // to 0, which counts as not provisioned.
        boolean provisioned = Settings.Global.getInt(context.getContentResolver(),
                Settings.Global.DEVICE_PROVISIONED, 0) == 1 ||
                Settings.Secure.getInt(context.getContentResolver(),
                        "user_setup_complete", 0) == 1;
        lastProvisioned = provisioned;
        return new ProvisionState(provisioned);
    }
}
