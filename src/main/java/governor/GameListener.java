/*
 * Passes each non-null foreground app event to a RamenGovernor. The event and its package name are
 * stored first, and then applyScreenPolicy derives the game and video-call flags from that name.
 */
package governor;

import app.monitor.AppResumeProviderBase;
import app.monitor.ForegroundAppEvent;
import polling.Event;

class GameListener extends AppResumeProviderBase {
    final RamenGovernor owner;
    GameListener(RamenGovernor oh) {
        owner = oh;
    }
    @Override
    public void onEventOccurred(ForegroundAppEvent event) {
        if (event == null) return;
        RamenGovernor.setScreenState(owner, event);
        owner.packageName = RamenGovernor.getScreenState(owner).getPackageName();
        owner.applyScreenPolicy(owner.packageName);
    }
    @Override
    public void onEventOccurred(Event event) {
        onEventOccurred((ForegroundAppEvent) event);
    }
}
