/*
 * Forwards each UidEvent as message 0, with the uid in arg1 and the process state in arg2, so
 * handleUidStateChange runs on the manager's handler thread in arrival order.
 */
package app.fgservice;

import android.os.Message;

import app.zalvilia.UidEvent;
import app.zalvilia.UidObserverBase;
import polling.Event;

class ProcessStateChangeListener extends UidObserverBase {
    final FgServiceFilterManager manager;

    ProcessStateChangeListener(FgServiceFilterManager fgServiceFilterManager) {
        this.manager = fgServiceFilterManager;
    }

    public void handleProcessState(UidEvent uidEvent) {
        Message obtainMessage = FgServiceFilterManager.getHandler(this.manager).obtainMessage(0);
        obtainMessage.arg1 = uidEvent.getUid();
        obtainMessage.arg2 = uidEvent.getProcState();
        FgServiceFilterManager.getHandler(this.manager).sendMessage(obtainMessage);
    }

    @Override
    public void onEventOccurred(Event event) {
        handleProcessState((UidEvent) event);
    }
}
