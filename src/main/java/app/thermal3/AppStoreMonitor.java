/*
 * Raises the AppStore status while an app store or the package installer is in the foreground. The
 * listener registered in the constructor calls handlePackage on each foreground change.
 */
package app.thermal3;

import android.content.Context;

import app.monitor3.MonitorManager;
import app.power.AppPolicyManager;
import app.power.ServiceHolder;

public class AppStoreMonitor {
    AppStoreListener listener = null;
    Context context;

    public AppStoreMonitor(Context ctx) {
        context = ctx;
        listener = new AppStoreListener(this);
        MonitorManager.getInstance(context).processEvent(listener);
    }

    void handlePackage(String pkg) {
        boolean isInstaller = "com.samsung.android.packageinstaller".equals(pkg);
        // The value is recomputed on every foreground change, so moving to any other app forwards
        // false.
        ServiceHolder.forwardStatus("AppStore", AppPolicyManager.isStore(pkg) || isInstaller);
    }
}
