/*
 * Switches the AppInstallDelay restriction off while an installer-like app is in the foreground or
 * exclusive mode is on, and back on otherwise. Two listeners feed it: one stores the foreground
 * package, the other the exclusive mode flag, and each then calls updateInstallerState.
 */
package app.thermal3;

import android.content.Context;

import app.power.FeatureFlags;
import app.monitor3.MonitorManager;
import app.thermal.ThermalManager;
import app.thermal2.Limiter;
import app.thermal2.ThermalRestrictionManager;

public class InstallerDelayController {

    Context context;
    InstallerStateListener stateListener = null;
    PackageChangeListener packageListener = null;
    String currentPackage;
    boolean installerActive = false;
    boolean exclusiveMode = false;
    private Limiter installDelay;

    public InstallerDelayController(Context paramContext) {
        context = paramContext;

        ThermalRestrictionManager manager = ThermalRestrictionManager.getInstance(paramContext, null);

        if (manager != null) {
            installDelay = manager.getRestriction("AppInstallDelay");
        }

        stateListener = new InstallerStateListener(this);
        MonitorManager.getInstance(context).processEvent(stateListener);

        packageListener = new PackageChangeListener(this);
        MonitorManager.getInstance(context).processEvent(packageListener);

        ThermalManager.logSetting("Feature.FUNCTION_SUPPORT_5G : " + FeatureFlags.fiveGSupported);
    }

    void updateInstallerState() {
        // On nrCarrier devices only the file manager package or exclusive mode counts; on other
        // devices the two package installer packages count as well.
        boolean isInstallerPkg =
                FeatureFlags.nrCarrier ? "com.sec.android.app.myfiles".equals(currentPackage) || exclusiveMode
                        : "com.sec.android.app.myfiles".equals(currentPackage)
                        || "com.samsung.android.packageinstaller".equals(currentPackage)
                        || "com.google.android.packageinstaller".equals(currentPackage) || exclusiveMode;

        // The limiter is touched only when the result changes. For example, switching from a
        // package installer to any other app, with exclusive mode off, flips installerActive to
        // false and enables the delay again.
        if (isInstallerPkg != installerActive) {
            installerActive = isInstallerPkg;
            if (isInstallerPkg) {
                installDelay.disable();
            } else {
                installDelay.enable();
            }
        }
    }
}
