/*
 * Tells whether a package counts as whitelisted. It does if the power manager already ignores
 * battery optimizations for it, or, on devices with telephony, if it is the default SMS or dialer
 * app. The two default package names are cached in fields and filled lazily; refresh reloads them
 * and clear empties them. setContext must be called before any SMS lookup, because
 * getDefaultSmsPackage reads the stored context rather than its argument.
 */
package app.fas;

import android.content.ComponentName;
import android.content.Context;
import android.os.PowerManager;
import android.telecom.DefaultDialerManager;
import android.util.Log;

import com.android.internal.telephony.SmsApplication;

public class DefaultAppWhitelist {
    private static final String TAG = "c";
    private String dialerPackage;
    private Context context;
    private String smsPackage;

    DefaultAppWhitelist() {
    }

    private String getDefaultDialerPackage(Context context) {
        return DefaultDialerManager.getDefaultDialerApplication(context);
    }

    /**
     * Ignores its argument and queries with the context stored by setContext. A null component
     * gives a null name, which isWhitelisted looks up again on its next call.
     */
    private String getDefaultSmsPackage(Context context) {
        ComponentName defaultSmsPackage = SmsApplication.getDefaultSmsApplication(this.context, true);
        return defaultSmsPackage != null ? defaultSmsPackage.getPackageName() : null;
    }

    public static DefaultAppWhitelist getInstance() {
        return WhitelistHolder.getWhitelistManager();
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * On a device without telephony, only the battery optimization check can return true. Cached
     * names are filled only when null or empty, so a default app changed later is missed until
     * refresh or clear runs.
     */
    public boolean isWhitelisted(Context context, String packageName) {
        PowerManager manager = (PowerManager) context.getSystemService("power");
        if (manager != null && manager.isIgnoringBatteryOptimizations(packageName)) {
            // Logging is skipped for null names and names containing ".iqi", but the result is
            // true either way.
            if (!(packageName == null || packageName.contains(".iqi"))) {
                Log.v(TAG, "Should not prompt, already ignoring optimizations: " + packageName);
            }
            return true;
        } else if (!context.getPackageManager().hasSystemFeature("android.hardware.telephony")) {
            return false;
        } else {
            if (this.smsPackage == null || this.smsPackage.isEmpty()) {
                this.smsPackage = getDefaultSmsPackage(context);
            }
            if (packageName != null && packageName.equals(this.smsPackage)) {
                return true;
            }
            if (this.dialerPackage == null || this.dialerPackage.isEmpty()) {
                this.dialerPackage = getDefaultDialerPackage(context);
            }
            if (packageName == null || !packageName.equals(this.dialerPackage)) {
                return false;
            }
            return true;
        }
    }

    /**
     * Null or empty arrays give false. Otherwise the loop stops at the first package that
     * isWhitelisted accepts, so later entries are not checked.
     */
    public boolean isAnyWhitelisted(Context context, String[] packageNames) {
        if (!(packageNames == null || packageNames.length <= 0)) {
            for (String packageName : packageNames) {
                if (isWhitelisted(context, packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Reloads both names unconditionally, which picks up a changed default SMS or dialer app.
     */
    public void refresh(Context context) {
        this.smsPackage = getDefaultSmsPackage(context);
        this.dialerPackage = getDefaultDialerPackage(context);
    }

    /**
     * After clearing, the next isWhitelisted call on a telephony device looks both names up again.
     */
    public void clear() {
        this.dialerPackage = null;
        this.smsPackage = null;
    }
}
