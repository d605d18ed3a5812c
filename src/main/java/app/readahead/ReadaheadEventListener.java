/*
 * Starts the worker's handler thread for each non-null change event. Every start builds a new
 * thread and handler. An event that is not a ChangeEvent fails the cast in onEventOccurred.
 */
package app.readahead;

import app.events.TypedEventListener;
import app.events.ChangeEvent;

import polling.Event;

class ReadaheadEventListener extends TypedEventListener
{
    ReadaheadEventListener(ReadaheadWorker readaheadWorker)
    {
        this.owner = readaheadWorker;
    }

    final ReadaheadWorker owner;

    public void onReadaheadEvent(ChangeEvent changeEvent)
    {
        if (changeEvent == null)
        {
            return;
        }
        ReadaheadWorker.startReadaheadFromListener(owner);
    }

    public void onEventOccurred(Event event)
    {
        onReadaheadEvent((ChangeEvent) event);
    }
}
