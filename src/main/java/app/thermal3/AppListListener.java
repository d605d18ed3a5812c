/*
 * Marks GameCastController as having a game running when any process in a foreground-app event has
 * a game profile, then refreshes the cast state. The flag is cleared first, so a null or empty
 * process list, or one with no profiled entry, leaves it false.
 */
package app.thermal3;

import app.monitor.AppResumeProviderBase;
import app.monitor.ForegroundAppEvent;
import app.power.AppPolicyManager;
import java.util.ArrayList;
import java.util.Iterator;
import polling.Event;

class AppListListener extends AppResumeProviderBase {
    final GameCastController controller;
    @Override
    public void onEventOccurred(ForegroundAppEvent event) {
        GameCastController.setGameRunning(this.controller, false);
        ArrayList processes = event.getProcesses();
        if (!(processes == null || processes.isEmpty())) {
            Iterator iterator = processes.iterator();
            while (true) {
                if (!iterator.hasNext()) {
                    break;
                } else if (AppPolicyManager.isGameProfiled((String) iterator.next())) {
                    GameCastController.setGameRunning(this.controller, true);
                    break;
                }
            }
        }
        GameCastController.refreshCastState(this.controller);
    }

    @Override
    public void onEventOccurred(Event event) {
        this.onEventOccurred((ForegroundAppEvent) event);
    }

    AppListListener(GameCastController controller) {
        super();
        this.controller = controller;
    }
}
