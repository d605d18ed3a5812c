/*
 * Reacts to audio state events for the owning SpeakerUsageTracker. Each non-null event passes the
 * current time to recordElapsed and reports energy; when the device and mode qualify, it also
 * records usage as a call or as media.
 */
package com.sec.android.rensarix.power;

import android.os.SystemClock;

import audiostate.AudioStateBase;
import audiostate.AudioStateInfo;
import polling.Event;

class BatteryStatusListener extends AudioStateBase {
    final SpeakerUsageTracker owner;

    BatteryStatusListener(SpeakerUsageTracker paramSpeakerUsageTracker) {
        this.owner = paramSpeakerUsageTracker;
    }

    public void handleBatteryStatus(AudioStateInfo paramAudioStateInfo) {
        if (paramAudioStateInfo == null) {
            return;
        }

        int i = paramAudioStateInfo.getMode();
        int j = paramAudioStateInfo.getDevice();
        boolean bool = false;

        // Only a device above 0 together with mode 2 qualifies, and the pending-update flag set at
        // the end follows the same test.
        if ((j > 0) && (i == 2))
            bool = true;

        long l = SystemClock.elapsedRealtime();
        SpeakerUsageTracker.recordElapsed(this.owner, l);
        SpeakerUsageTracker.reportEnergy(this.owner);

        // Call takes precedence: when both call and media are active, usage is recorded once, as a
        // call.
        if ((SpeakerUsageTracker.isCallActive(this.owner)) && (bool)) {
            SpeakerUsageTracker.recordUsage(this.owner, true, j, l);
        } else if ((SpeakerUsageTracker.isMediaActive(this.owner)) && (bool)) {
            SpeakerUsageTracker.recordUsage(this.owner, false, j, l);
        }
        SpeakerUsageTracker.setPendingUpdate(this.owner, bool);
    }

    @Override
    public void onEventOccurred(Event paramEvent) {
        handleBatteryStatus((AudioStateInfo) paramEvent);
    }
}
