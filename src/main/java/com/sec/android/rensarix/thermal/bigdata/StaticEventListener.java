package com.sec.android.rensarix.thermal.bigdata;

import app.monitor.AppResumeProviderBase;
import app.monitor.ForegroundAppEvent;
import polling.Event;

class StaticEventListener extends AppResumeProviderBase {
    final OverheatMonitor owner;

    StaticEventListener(OverheatMonitor owner) {
        this.owner = owner;
    }

    @Override
    public void onEventOccurred(ForegroundAppEvent event) {
        // Writes a static field, so the package is shared by all OverheatMonitor instances, not kept
        // per owner.
        OverheatMonitor.fgPackage = event.getPackageName();
    }

    @Override
    public void onEventOccurred(Event event) {
        onEventOccurred((ForegroundAppEvent) event);
    }
}
