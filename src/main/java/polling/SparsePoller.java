/*
 * Interval poller that delivers batches. Every timer run appends the new event to a buffer for
 * each interval that has listeners. When that interval is due, its BatchListeners get the whole
 * buffer, which is then cleared. For example, with 30 s and 60 s groups, runs come at 30 and 60,
 * so the 60 s listeners receive two events at 60.
 */
package polling;

import android.util.SparseArray;

import app.power.SynchronizedList;

import com.sec.android.rensarix.common.base.IPollingEReceiver;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class SparsePoller extends ThreadedPoller {
    /**
     * Maps an interval index to its event buffer. A buffer exists only while that interval has
     * listeners.
     */
    public SparseArray listsByInterval = new SparseArray();

    private synchronized void deliverBatch(BatchListener listener, ArrayList arrayList) {
        listener.onBatch(arrayList);
    }

    private synchronized void deliverToListenerSet(SynchronizedList synchronizedList, ArrayList arrayList) {
        if (synchronizedList != null) {
            Iterator it = synchronizedList.iterator();
            while (it.hasNext()) {
                deliverBatch((BatchListener) it.next(), arrayList);
            }
        }
    }

    /**
     * Both listener methods cast to BatchListener, so passing a plain PollingListener throws
     * ClassCastException.
     */
    @Override
    public void removeListener(PollingListener listener, IPollingEReceiver.IntervalType intervalType) {
        removeBatchListener((BatchListener) listener, intervalType);
    }

    public synchronized void addBatchListener(BatchListener listener, IPollingEReceiver.IntervalType intervalType) {
        super.addListener(listener, intervalType);
        if (hasListenersFor(intervalType) && listsByInterval.get(intervalType.getIndex()) == null) {
            listsByInterval.put(intervalType.getIndex(), new ArrayList());
        }
    }

    public synchronized void removeBatchListener(BatchListener listener, IPollingEReceiver.IntervalType intervalType) {
        super.removeListener(listener, intervalType);
        if (!hasListenersFor(intervalType)) {
            listsByInterval.remove(intervalType.getIndex());
        }
    }

    @Override
    public void addListener(PollingListener listener, IPollingEReceiver.IntervalType intervalType) {
        addBatchListener((BatchListener) listener, intervalType);
    }

    @Override
    protected synchronized void notifyDueListeners() {
        for (int i = 0; i < 10; i++) {
            ArrayList arrayList = (ArrayList) listsByInterval.get(i);
            if (arrayList != null) {
                arrayList.add(getLastEvent());
            }
            if (nextFireTimes[i] == getElapsed()) {
                SynchronizedList synchronizedList = (SynchronizedList) listeners.get(i);
                // The same list object goes to every listener and is cleared right after, so a
                // listener must copy it to keep the events.
                if (synchronizedList != null && arrayList != null) {
                    deliverToListenerSet(synchronizedList, arrayList);
                    arrayList.clear();
                }
            }
        }
    }
}
