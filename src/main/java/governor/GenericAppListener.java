/*
 * Foreground app listener for Sdm450Governor. Each non-null event is stored on the governor, its
 * package name is copied into pkgName, and that name is passed to onPackageChanged.
 */
package governor;

import app.monitor.AppResumeProviderBase;
import app.monitor.ForegroundAppEvent;

class GenericAppListener extends AppResumeProviderBase {

    final Sdm450Governor owner;

    GenericAppListener(Sdm450Governor owner) {
        this.owner = owner;
    }

    @Override
    public void onEventOccurred(ForegroundAppEvent modeEvent) {
        if(modeEvent == null) {
            return;
        }
        Sdm450Governor.setListener(owner, modeEvent);
        owner.pkgName = Sdm450Governor.getListener(owner).getPackageName();
        // notify
        owner.onPackageChanged(owner.pkgName);
    }
}
