/*
 * Stores each foreground package name in GovernorS5e8535.sysfsValue and passes it to
 * applySysfsValue, which refreshes the app flags and reapplies settings; null events are ignored.
 */
package governor;

import app.monitor.AppResumeProviderBase;
import app.monitor.ForegroundAppEvent;

class S5e8535ValueListener extends AppResumeProviderBase {
    final GovernorS5e8535 owner;

    S5e8535ValueListener(GovernorS5e8535 owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onEventOccurred(ForegroundAppEvent event) {
        if (event == null) {
            return;
        }
        this.owner.sysfsValue = event.getPackageName();
        this.owner.applySysfsValue(this.owner.sysfsValue);
    }
}
