/*
 * Reports foreground app changes to an S5e9925Governor, storing the package name before
 * onPackageChanged recomputes the game, balance and keyword flags.
 */
package governor;

import app.monitor.AppResumeProviderBase;
import app.monitor.ForegroundAppEvent;
import polling.Event;

class S5e9925PackageListener extends AppResumeProviderBase {
    final S5e9925Governor governor;

    S5e9925PackageListener(S5e9925Governor governor) {
        this.governor = governor;
    }

    @Override
    public void onEventOccurred(Event e) {
        // The cast selects the ForegroundAppEvent overload at compile time, so this call forwards
        // to it rather than recursing.
        onEventOccurred((ForegroundAppEvent) e);
    }

    @Override
    public void onEventOccurred(ForegroundAppEvent mFEvent) {
        if (mFEvent == null) {
            return;
        }
        this.governor.packageName = mFEvent.getPackageName();
        this.governor.onPackageChanged(this.governor.packageName);
    }
}
