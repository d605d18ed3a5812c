/*
 * Listens for foreground-app events and, while the worker's pending flag is set, schedules the
 * last two readahead stages on the worker's handler. It then clears the flag, so this happens once
 * per pending period.
 */
package app.readahead;

import app.monitor.AppResumeProviderBase;
import app.monitor.ForegroundAppEvent;

import polling.Event;

class ReadaheadDelayListener extends AppResumeProviderBase
{
    ReadaheadDelayListener(ReadaheadWorker readaheadWorker)
    {
        this.owner = readaheadWorker;
    }

    final ReadaheadWorker owner;

    public void onEventOccurred(ForegroundAppEvent appEvent)
    {
        if (appEvent == null || !this.owner.isReadaheadPending())
        {
            return;
        }
        // Message 3 fires 4 s later and unregisters this listener; message 4 follows at 30 s. The
        // handler is non-null here because only message 2, which runs on that handler, sets the
        // pending flag.
        this.owner.getHandler().sendMessageDelayed(this.owner.getHandler().obtainMessage(3), 4000);
        this.owner.getHandler().sendMessageDelayed(this.owner.getHandler().obtainMessage(4), 30000);
        this.owner.setReadaheadPending(false);
    }

    @Override
    public void onEventOccurred(Event event)
    {
        onEventOccurred((ForegroundAppEvent) event);
    }
}
