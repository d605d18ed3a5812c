/*
 * Dispatches FgServiceFilterManager's work on its HandlerThread: 0 is a uid state change, 1 a
 * process death, 2 the periodic timeout check, 3 a filter re-evaluation and 4 the release of all
 * filters. Running every case on one looper puts the changes to the manager's maps in a single
 * sequence.
 */
package app.fgservice;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class ServiceHandler extends Handler {
    final FgServiceFilterManager manager;

    ServiceHandler(FgServiceFilterManager fgServiceFilterManager, Looper looper) {
        super(looper);
        this.manager = fgServiceFilterManager;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 0:
                FgServiceFilterManager.handleUidState(this.manager, message.arg1, message.arg2);
                return;
            case 1:
                FgServiceFilterManager.handleProcessDied(this.manager, message.arg1);
                return;
            case 2:
                // Periodic check, rescheduled every 10 seconds
                if (FgServiceFilterManager.getHandler(this.manager).hasMessages(2)) {
                    // Removing any queued 2 before posting the next keeps one periodic message in
                    // the queue.
                    FgServiceFilterManager.getHandler(this.manager).removeMessages(2);
                }
                // The next tick is queued first; this tick then promotes expired uids and
                // re-evaluates filters.
                FgServiceFilterManager.getHandler(this.manager).sendMessageDelayed(FgServiceFilterManager.getHandler(this.manager).obtainMessage(2), 10000);
                FgServiceFilterManager.checkTimeoutsTask(this.manager);
                return;
            case 3:
                FgServiceFilterManager.updateFiltersTask(this.manager);
                return;
            case 4:
                FgServiceFilterManager.releaseAllFilters(this.manager);
                return;
            // Unknown codes are ignored.
            default:
                return;
        }
    }
}
