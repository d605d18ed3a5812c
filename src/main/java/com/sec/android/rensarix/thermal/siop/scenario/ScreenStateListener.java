/*
 * Keeps the screen flag on the shared HighBrightness current. On a change to off it forwards a
 * false status named HbmMaxBrightness plus the active case number, and it empties the temperature
 * buffer so the gradient window refills after the screen comes back on.
 */
package com.sec.android.rensarix.thermal.siop.scenario;

import device.events.ScreenStateProviderBase;
import device.events.ScreenStateEvent;

import app.power.ServiceHolder;

import polling.Event;

class ScreenStateListener extends ScreenStateProviderBase {
    final HighBrightness highBrightness;

    ScreenStateListener(HighBrightness hbmScenario) {
        super();
        highBrightness = hbmScenario;
    }

    @Override
    public void onEventOccurred(ScreenStateEvent event) {
        boolean screenOn;
        // Taken with the same lock as the brightness-limit step, so the buffer is never emptied
        // mid-calculation.
        synchronized (HighBrightness.getLock()) {
            screenOn = event.isScreenOn();
            if (HighBrightness.isScreenOn(highBrightness) != screenOn) {
                if (!screenOn) {
                    int activeCaseNumber = HighBrightness.getActiveCaseNumber(highBrightness);
                    ServiceHolder.forwardStatus("HbmMaxBrightness" +
                            activeCaseNumber, false);
                    HighBrightness.getTemperatureBuffer(highBrightness).clear();
                }
                HighBrightness.setIsScreenOn(highBrightness, screenOn);
            }
        }
    }

    @Override
    public void onEventOccurred(Event event) {
        onEventOccurred((ScreenStateEvent) event);
    }
}
