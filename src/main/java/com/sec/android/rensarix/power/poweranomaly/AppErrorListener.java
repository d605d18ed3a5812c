/*
 * Casts each incoming event to AppErrorEvent and hands it to the gatherer: first onAppError for
 * storage and analysis, then reportAnomaly for broadcasting.
 */
package com.sec.android.rensarix.power.poweranomaly;

import app.crash.AbstractCrashGenerator;
import app.crash.AppErrorEvent;
import polling.Event;

class AppErrorListener extends AbstractCrashGenerator {
    final AppErrorGatherer gatherer;

    AppErrorListener(AppErrorGatherer gatherer) {
        this.gatherer = gatherer;
    }

    public void handleEvent(AppErrorEvent event) {
        this.gatherer.onAppError(event);
        AppErrorGatherer.dispatchEvent(this.gatherer, event);
    }

    @Override
    public void onEventOccurred(Event event) {
        handleEvent((AppErrorEvent) event);
    }
}
