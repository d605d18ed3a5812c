/*
 * Tracks the foreground app for a JungfrauGovernor. It stores each event, copies its package name
 * to packageName, and passes that name to applyFrameRate, which calls applyPending.
 */
package governor;

import app.monitor.AppResumeProviderBase;
import app.monitor.ForegroundAppEvent;
import polling.Event;

class ForegroundListener extends AppResumeProviderBase {
    final JungfrauGovernor owner;
    ForegroundListener(JungfrauGovernor oh) {
        owner = oh;
    }
    @Override
    public void onEventOccurred(ForegroundAppEvent event) {
        JungfrauGovernor.setScreenState(owner, event);
        // A null event still overwrites screenState but stops here, so packageName keeps its
        // previous value.
        if (JungfrauGovernor.getScreenState(owner) == null) return;
        owner.packageName = JungfrauGovernor.getScreenState(owner).getPackageName();
        owner.applyFrameRate(owner.packageName);
    }
    @Override
    public void onEventOccurred(Event event) {
        onEventOccurred((ForegroundAppEvent) event);
    }
}
