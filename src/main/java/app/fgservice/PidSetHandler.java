/*
 * Replaces the manager's exemptPids set with the uids from an active-playback event. Under the
 * manager's lock, it then marks inactive every tracked entry whose uid is in that set.
 * refreshSlowdown runs only if an entry matched, after the lock is left, so applySlowdown can lift
 * those slowdowns.
 */
package app.fgservice;

import audio.ActiveUidsEvent;
import audio.AudioPlaybackSourceBase;
import java.util.Collection;
import polling.Event;

class PidSetHandler extends AudioPlaybackSourceBase {
    final SlowdownManager manager;

    PidSetHandler(SlowdownManager manager) {
        this.manager = manager;
    }

    public void handlePidSet(ActiveUidsEvent event) {
        boolean changed;
        synchronized (this.manager) {
            SlowdownManager.setExemptPids(this.manager, event.getUids());
            changed = false;
            for (SlowdownEntry entry : (Collection<SlowdownEntry>) SlowdownManager.getSlowdownProcesses(this.manager).values()) {
                if (SlowdownManager.getExemptPids(this.manager).contains(entry.getUid())) {
                    entry.setActive(false);
                    changed = true;
                }
            }
        }
        if (changed) {
            SlowdownManager.refreshSlowdown(this.manager);
        }
    }

    @Override
    public void onEventOccurred(Event event) {
        handlePidSet((ActiveUidsEvent) event);
    }
}
