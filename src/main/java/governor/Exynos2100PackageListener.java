/*
 * Reports foreground app changes to an Exynos2100Governor, storing the package name on the
 * governor before calling onPackageChanged.
 */
package governor;

import app.monitor.AppResumeProviderBase;
import app.monitor.ForegroundAppEvent;
import polling.Event;

class Exynos2100PackageListener extends AppResumeProviderBase {
    final Exynos2100Governor governor;

    Exynos2100PackageListener(Exynos2100Governor governor) {
        this.governor = governor;
    }

    @Override
    public void onEventOccurred(Event e) {
        // The cast selects the ForegroundAppEvent overload at compile time, so this call forwards
        // to it rather than recursing.
        onEventOccurred((ForegroundAppEvent) e);
    }

    @Override
    public void onEventOccurred(ForegroundAppEvent foregroundAppEvent) {
        if (foregroundAppEvent == null) {
            return;
        }
        // Stored first because the launch listener later resolves a pid from governor.packageName.
        this.governor.packageName = foregroundAppEvent.getPackageName();
        this.governor.onPackageChanged(this.governor.packageName);
    }
}
