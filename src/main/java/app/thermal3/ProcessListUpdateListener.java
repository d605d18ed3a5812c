/*
 * Stores the uid list from each recording event in AudioServerMonitor.history. It sets muted when
 * that list contains audioState; HeavyLoadListener reads muted when attributing audio server CPU
 * usage.
 */
package app.thermal3;

import audio.AudioRecordingSourceBase;
import audio.RecordingEvent;
import polling.Event;

class ProcessListUpdateListener extends AudioRecordingSourceBase {

    final AudioServerMonitor owner;

    ProcessListUpdateListener(AudioServerMonitor owner) {
        this.owner = owner;
    }

    @Override
    public void onEventOccurred(Event event) {
        onProcessListUpdate((RecordingEvent) event);
    }

    public void onProcessListUpdate(RecordingEvent state) {
        owner.history = state.getUids();
        owner.muted = owner.history.contains(owner.audioState);
    }

}
