/*
 * Copies the uid list from each RecordingEvent into FgServiceFilterManager's allowedUidList and
 * posts message 3, so recording uids become exempt at the next updateFilters.
 */
package app.fgservice;

import audio.AudioRecordingSourceBase;
import audio.RecordingEvent;
import polling.Event;

class SlowdownEventListener extends AudioRecordingSourceBase {
    final FgServiceFilterManager manager;

    SlowdownEventListener(FgServiceFilterManager fgServiceFilterManager) {
        this.manager = fgServiceFilterManager;
    }

    public void handleSlowdownEvent(RecordingEvent recordingEvent) {
        FgServiceFilterManager.setAllowedUidList(this.manager, recordingEvent.getUids());
        FgServiceFilterManager.getHandler(this.manager).sendMessage(FgServiceFilterManager.getHandler(this.manager).obtainMessage(3));
    }

    @Override
    public void onEventOccurred(Event event) {
        handleSlowdownEvent((RecordingEvent) event);
    }
}
