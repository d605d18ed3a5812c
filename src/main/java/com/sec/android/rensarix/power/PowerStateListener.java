/*
 * Mirrors the enabled state of each ChargeEvent into the owning SpeakerUsageTracker's speaker-on
 * flag.
 */
package com.sec.android.rensarix.power;

import batterystats.BatteryStatusGeneratorBase;
import batterystats.ChargeEvent;
import polling.Event;

class PowerStateListener extends BatteryStatusGeneratorBase {
    final SpeakerUsageTracker owner;

    PowerStateListener(SpeakerUsageTracker paramSpeakerUsageTracker) {
        this.owner = paramSpeakerUsageTracker;
    }

    public void handleStateChange(ChargeEvent paramChargeEvent) {
        // Writes only on a change, so repeated events with the same state leave the tracker
        // untouched.
        if (SpeakerUsageTracker.isSpeakerOn(this.owner) != paramChargeEvent.isEnabled())
            SpeakerUsageTracker.setSpeakerOn(this.owner, paramChargeEvent.isEnabled());
    }

    @Override
    public void onEventOccurred(Event paramEvent) {
        handleStateChange((ChargeEvent) paramEvent);
    }
}
