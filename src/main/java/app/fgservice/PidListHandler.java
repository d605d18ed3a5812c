/*
 * Replaces the manager's exemptPidList with the uids from a recording event. Under the manager's
 * lock, it then marks inactive every tracked entry whose uid is in that list. The refresh runs
 * outside the lock and only when some entry matched, so that applySlowdown can lift those
 * slowdowns.
 */
package app.fgservice;

import audio.AudioRecordingSourceBase;
import audio.RecordingEvent;
import java.util.Collection;
import polling.Event;

class PidListHandler extends AudioRecordingSourceBase {
    final SlowdownManager manager;

    PidListHandler(SlowdownManager manager) {
        this.manager = manager;
    }

    public void handlePidList(RecordingEvent event) {
        boolean changed;
        synchronized (this.manager) {
            SlowdownManager.setExemptPidList(this.manager, event.getUids());
            changed = false;
            for (SlowdownEntry entry : (Collection<SlowdownEntry>) SlowdownManager.getSlowdownProcesses(this.manager).values()) {
                if (SlowdownManager.getExemptPidList(this.manager).contains(entry.getUid())) {
                    entry.setActive(false);
                    changed = true;
                }
            }
        }
        // Skipping the refresh when nothing matched avoids starting one worker thread per tracked
        // entry in applySlowdown.
        if (changed) {
            SlowdownManager.refreshSlowdown(this.manager);
        }
    }

    @Override
    public void onEventOccurred(Event event) {
        handlePidList((RecordingEvent) event);
    }
}
