/*
 * Stores each foreground app's package name in an InstallerDelayController and re-evaluates the
 * installer state on every event, even for an unchanged package; updateInstallerState itself acts
 * only when its result changes.
 */
package app.thermal3;

import app.monitor.AppResumeProviderBase;
import app.monitor.ForegroundAppEvent;
import polling.Event;

class PackageChangeListener extends AppResumeProviderBase {
    final InstallerDelayController owner;

    PackageChangeListener(InstallerDelayController controller) {
        this.owner = controller;
    }

    public void onEventOccurred(ForegroundAppEvent event) {
        owner.currentPackage = event.getPackageName();
        owner.updateInstallerState();
    }

    @Override
    public void onEventOccurred(Event event) {
        onEventOccurred((ForegroundAppEvent) event);
    }
}
