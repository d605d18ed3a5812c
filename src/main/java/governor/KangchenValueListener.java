/*
 * Records each foreground-app event in GovernorKangchen. A null event clears the stored event and
 * stops there; otherwise its package name becomes foregroundPackage and settings are reapplied.
 */
package governor;

import app.monitor.AppResumeProviderBase;
import app.monitor.ForegroundAppEvent;

class KangchenValueListener extends AppResumeProviderBase {
    final GovernorKangchen owner;

    KangchenValueListener(GovernorKangchen owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onEventOccurred(ForegroundAppEvent event) {
        GovernorKangchen.setLastEvent(this.owner, event);
        if (GovernorKangchen.getLastEvent(this.owner) == null) {
            return;
        }
        this.owner.foregroundPackage = GovernorKangchen.getLastEvent(this.owner).getPackageName();
        this.owner.applyPending();
    }
}
