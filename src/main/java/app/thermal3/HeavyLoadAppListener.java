/*
 * On each foreground-app change, passes the new package name to AudioServerMonitor.setLastState
 * and forwards "HeavyLoadApp" as false right away. The flag stays cleared until HeavyLoadListener
 * recomputes it on its next CPU statistics update.
 */
package app.thermal3;

import app.monitor.AppResumeProviderBase;
import app.monitor.ForegroundAppEvent;
import app.power.ServiceHolder;
import polling.Event;

class HeavyLoadAppListener extends AppResumeProviderBase {

    final AudioServerMonitor owner;

    HeavyLoadAppListener(AudioServerMonitor owner) {
        this.owner = owner;
    }

    @Override
    public void onEventOccurred(Event event) {
        onEventOccurred((ForegroundAppEvent) event);
    }

    @Override
    public void onEventOccurred(ForegroundAppEvent event) {
        AudioServerMonitor.setLastState(owner, event.getPackageName());
        ServiceHolder.forwardStatus("HeavyLoadApp", false);
    }

}
