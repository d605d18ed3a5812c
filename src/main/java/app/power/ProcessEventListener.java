/*
 * Every event delivered by the monitor is treated as a UidState whose uid is dropped from the
 * shared name cache, so the next resolvePackageName call asks the package manager again.
 */
package app.power;

import polling.Event;
import uid.UidProviderBase;
import uid.UidState;

class ProcessEventListener extends UidProviderBase {
    final ProcessManager owner;

    ProcessEventListener(ProcessManager processManager) {
        this.owner = processManager;
    }

    public void onUidRemoved(UidState event) {
        int uid = event.getUid();
        // A uid of -1 is ignored. Names seeded by registerKnownUids are evicted here as well.
        if (uid != -1 && ProcessManager.getUidNames().containsKey(uid)) {
            ProcessManager.getUidNames().remove(Integer.valueOf(uid));
        }
    }

    @Override
    public void onEventOccurred(Event event) {
        onUidRemoved((UidState) event);
    }
}
