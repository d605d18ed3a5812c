/*
 * Holds the stabilizer and connection flags and publishes two statuses from them. The constructor
 * registers a StabilizerRegistrar and a StabilizerListener with MonitorManager; the listener
 * updates dexConnected and calls applyState.
 */
package app.thermal3;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import app.monitor3.MonitorManager;
import app.power.RensarixLog;
import app.power.ServiceHolder;

public class DexStabilizerSettings {
    public DexStabilizerSettings(Context ctx, Handler h) {
        this.context = ctx;
        this.handler = h;
        this.modeListener = new StabilizerRegistrar(this);
        this.stabilizerListener = new StabilizerListener(this);
        MonitorManager.getInstance(this.context).processEvent(this.modeListener);
        MonitorManager.getInstance(this.context).processEvent(this.stabilizerListener);
    }

    final String tag = DexStabilizerSettings.class.getSimpleName();
    Context context;
    Handler handler;
    final String modeKey = "stabilizer_mode";
    final String consentKey = "stabilizer_mode_consent";
    boolean stabilizerMode = false;
    boolean dexEnabled = false;
    StabilizerRegistrar modeListener = null;
    StabilizerListener stabilizerListener = null;
    Uri settingsUri = Uri.parse("content://com.sec.android.desktopmode.uiservice.SettingsProvider/settings");
    final ContentObserver settingsObserver = new StabilizerModeObserver(this, this.handler);
    boolean dexConnected = false;

    /**
     * Sends the key and default in a Bundle to the provider's "getSettings" method and returns the
     * string stored under the key in the reply. The default comes back when the reply is null or
     * the call throws IllegalArgumentException, which is logged. A reply without the key yields
     * null, not the default.
     */
    String getSetting(ContentResolver resolver, String key, String defValue) {
        String result = defValue;
        Bundle query = new Bundle(2);
        query.putString("key", key);
        query.putString("def", result);
        try {
            Bundle match = resolver.call(this.settingsUri, "getSettings", (String) null, query);
            if (match != null) {
                result = match.getString(key);
            }
        } catch (IllegalArgumentException e) {
            RensarixLog.logDebugTagged("DEX", "Failed to get settings :" + e.getMessage());
        }
        return result;
    }

    void applyState() {

        // "Dex" is on when either the enabled or the connected flag is set. "DexStabilizerMode" is
        // on only when enabled and stabilizer mode are both set. Both statuses are sent on every
        // call, even when unchanged.
        ServiceHolder.forwardStatus("Dex", (this.dexEnabled || this.dexConnected));
        ServiceHolder.forwardStatus("DexStabilizerMode", (this.dexEnabled && this.stabilizerMode));

    }
}
