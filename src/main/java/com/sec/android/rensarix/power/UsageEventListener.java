/*
 * Updates the owning SpeakerUsageTracker's media-active flag from active-uid playback events.
 */
package com.sec.android.rensarix.power;

import android.os.SystemClock;

import audio.ActiveUidsEvent;
import audio.AudioPlaybackSourceBase;
import polling.Event;

class UsageEventListener extends AudioPlaybackSourceBase {
    final SpeakerUsageTracker owner;

    UsageEventListener(SpeakerUsageTracker paramSpeakerUsageTracker) {
        this.owner = paramSpeakerUsageTracker;
    }

    public void handleUsageEvent(ActiveUidsEvent paramActiveUidsEvent) {
        // The flag is set before it is read, so an event with no uids left passes the current time
        // to recordElapsed, while an event with uids records nothing.
        SpeakerUsageTracker.setMediaActive(this.owner, paramActiveUidsEvent.hasUids());

        long l = SystemClock.elapsedRealtime();
        if (!SpeakerUsageTracker.isMediaActive(this.owner)) {
            SpeakerUsageTracker.recordElapsed(this.owner, l);
        }
    }

    @Override
    public void onEventOccurred(Event paramEvent) {
        handleUsageEvent((ActiveUidsEvent) paramEvent);
    }
}
