/*
 * Maps charge events onto the owning ScreenStateMonitor: isCharging feeds inCallState and isFull
 * feeds displayOn, and each one calls updateScreenState only when its value changes.
 */
package app.thermal3;

import batterystats.BatteryStatusGeneratorBase;
import batterystats.ChargeEvent;
import polling.Event;

/**
 * Proxy for charge events.
 */

class DisplayStateListener extends BatteryStatusGeneratorBase {

    /**
     * The owning {@code ScreenStateMonitor} instance.
     */
    final ScreenStateMonitor owner;

    /**
     * Creates a default instance.
     * @param owner the {@code ScreenStateMonitor} instance
     */
    DisplayStateListener(ScreenStateMonitor owner) {
        super();
        this.owner = owner;
    }

    /**
     * The two checks are independent, so an event that changes both values calls updateScreenState
     * twice, and the second call sees both new values.
     */
    public void onDisplayChanged(ChargeEvent event) {
        boolean inCall = event.isCharging();
        if (inCall != owner.inCallState) {
            owner.inCallState = inCall;
            owner.updateScreenState();
        }
        boolean power = event.isFull();
        if (power != owner.displayOn) {
            owner.displayOn = power;
            owner.updateScreenState();
        }
    }

    @Override
    public void onEventOccurred(Event event) {
        onDisplayChanged((ChargeEvent) event);
    }

}
