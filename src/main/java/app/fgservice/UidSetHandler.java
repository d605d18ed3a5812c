/*
 * Replaces the manager's exemptUids with each event's display uids. Under the manager's lock, it
 * then marks inactive every tracked entry whose uid is in that set. refreshSlowdown runs after the
 * lock is released and only when some entry matched, letting applySlowdown lift those slowdowns.
 */
package app.fgservice;

import app.display.AbstractDisplayGenerator;
import app.display.DisplayUidsEvent;
import java.util.Collection;
import polling.Event;

class UidSetHandler extends AbstractDisplayGenerator {
    final SlowdownManager manager;

    UidSetHandler(SlowdownManager manager) {
        this.manager = manager;
    }

    public void handleUidSet(DisplayUidsEvent event) {
        boolean changed;
        synchronized (this.manager) {
            SlowdownManager.setExemptUids(this.manager, event.getDisplayUids());
            changed = false;
            for (SlowdownEntry entry : (Collection<SlowdownEntry>) SlowdownManager.getSlowdownProcesses(this.manager).values()) {
                if (SlowdownManager.getExemptUids(this.manager).contains(entry.getUid())) {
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
        handleUidSet((DisplayUidsEvent) event);
    }
}
