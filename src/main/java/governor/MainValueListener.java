/*
 * Records each foreground-app event in LassenGovernor. A null event clears it and stops; otherwise
 * the package name is stored as modeName and passed to onPackageChanged rather than to
 * applyPending.
 */
package governor;

import app.monitor.AppResumeProviderBase;
import app.monitor.ForegroundAppEvent;

class MainValueListener extends AppResumeProviderBase {
    final LassenGovernor owner;

    MainValueListener(LassenGovernor owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onEventOccurred(ForegroundAppEvent event) {
        LassenGovernor.setLastDisplayEvent(this.owner, event);
        if (LassenGovernor.getLastDisplayEvent(this.owner) == null) {
            return;
        }
        this.owner.modeName = LassenGovernor.getLastDisplayEvent(this.owner).getPackageName();
        this.owner.onPackageChanged(this.owner.modeName);
    }
}
