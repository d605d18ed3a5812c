/*
 * Copies the package name of each foreground-app event into the owning NrHeatTracker's latestPkg.
 * sampleTemps takes it as the reported package on the first sample of a mitigation period.
 */
package com.sec.android.rensarix.thermal.bigdata;

import app.monitor.AppResumeProviderBase;
import app.monitor.ForegroundAppEvent;
import polling.Event;

class NrValueListener extends AppResumeProviderBase {
    final NrHeatTracker owner;

    NrValueListener(NrHeatTracker owner) {
        this.owner = owner;
    }

    @Override
    public void onEventOccurred(ForegroundAppEvent event) {
        owner.latestPkg = event.getPackageName();
    }

    @Override
    public void onEventOccurred(Event event) {
        onEventOccurred((ForegroundAppEvent) event);
    }
}
