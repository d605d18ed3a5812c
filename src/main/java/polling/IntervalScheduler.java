/*
 * Runs one timer for listeners grouped by interval, firing each group on multiples of its period
 * within a shared seconds timeline. nextFireTimes holds each interval index's next due time on
 * that timeline, with 0 meaning no listeners. elapsed is the current position, carry the delay of
 * the pending wake-up, and extraOffset the seconds already spent waiting when a reschedule
 * interrupts it. Adding the first listener of an interval or removing the last one asks the
 * subclass to run poll, which starts, shortens or stops the timer. Each timer run calls pollDelay,
 * which creates an event, notifies due groups and returns the next delay.
 */
package polling;

import android.content.Context;
import android.os.SystemClock;

import app.power.SynchronizedList;

import com.sec.android.rensarix.common.base.IPollingEReceiver;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

public abstract class IntervalScheduler {
    protected ConcurrentHashMap listeners = new ConcurrentHashMap<>();
    /**
     * Indexed by interval index, so every index must lie in 0 to 9.
     */
    protected int[] nextFireTimes = new int[10];
    private Event lastEvent = null;
    private long lastTime = 0L;
    private int extraOffset = 0;
    int carry = 0;
    private int elapsed = 0;
    private boolean active = false;
    /**
     * True while a start run is queued, so repeated listener changes queue only one poll.
     */
    private boolean busy = false;

    protected int getElapsed() {
        return elapsed;
    }

    public abstract Event createEvent();

    public abstract String getName();

    public abstract void schedulePolling(int delaySeconds);

    public abstract void stopPolling();

    public abstract void scheduleRun();

    public abstract void init(Context context);

    public Event getLastEvent() {
        return lastEvent;
    }

    protected boolean hasListenersFor(IPollingEReceiver.IntervalType intervalType) {
        return listeners.get(intervalType.getIndex()) != null && ((SynchronizedList)listeners.get(intervalType.getIndex())).size() > 0;
    }

    public boolean containsListener(PollingListener listener, IPollingEReceiver.IntervalType intervalType) {
        if (listeners.get(intervalType.getIndex()) != null) {
            return ((SynchronizedList)listeners.get(intervalType.getIndex())).contains(listener);
        }
        return false;
    }

    /**
     * Only the first listener of an interval sets its due time and may queue a poll. Later
     * listeners just join the existing list.
     */
    public synchronized void addListener(PollingListener listener, IPollingEReceiver.IntervalType intervalType) {
        if (listeners.get(intervalType.getIndex()) == null) {
            SynchronizedList synchronizedList = new SynchronizedList(new ArrayList());
            synchronizedList.add(listener);
            listeners.put(intervalType.getIndex(), synchronizedList);
            initDueTime(intervalType.getIndex());
            scheduleIfIdle();
        } else {
            ((SynchronizedList)listeners.get(intervalType.getIndex())).add(listener);
            listeners.put(intervalType.getIndex(), (SynchronizedList)listeners.get(intervalType.getIndex()));
        }
    }

    /**
     * Removing an absent listener, or removing from an interval with no list, changes nothing.
     * Emptying a list clears that due time and queues a poll, which stops the timer once no
     * interval has listeners.
     */
    public synchronized void removeListener(PollingListener listener, IPollingEReceiver.IntervalType intervalType) {
        if (listeners.get(intervalType.getIndex()) == null) {
            return;
        }
        ((SynchronizedList)listeners.get(intervalType.getIndex())).remove(listener);
        if (((SynchronizedList)listeners.get(intervalType.getIndex())).size() > 0) {
            listeners.put(intervalType.getIndex(), (SynchronizedList)listeners.get(intervalType.getIndex()));
        } else {
            listeners.remove(Integer.valueOf(intervalType.getIndex()));
            clearDueTime(intervalType.getIndex());
            scheduleIfIdle();
        }
    }

    protected void notifyDueListeners() {
        for (int i = 0; i < 10; i++) {
            if (nextFireTimes[i] == getElapsed()) {
                notifyListenerSet((SynchronizedList)listeners.get(i));
            }
        }
    }

    protected void notifyListenerSet(SynchronizedList synchronizedList) {
        if (synchronizedList != null) {
            Iterator iterator = synchronizedList.iterator();
            while (iterator.hasNext()) {
                PollingListener pollingListener = (PollingListener)iterator.next();
                notifyListener(pollingListener);
            }
        }
    }

    private void notifyListener(PollingListener listener) {
        listener.onEventOccurred(getLastEvent());
    }

    public void setLastEvent(Event event) {
        lastEvent = event;
    }

    /**
     * On the first call, it starts waiting for the earliest due time. Later calls with listeners
     * reschedule only when the pending wake-up lands after that due time. For example, with a 60 s
     * wait pending and a 30 s interval added 20 s in, extraOffset becomes 20 and carry becomes
     * 30-0-20 = 10. With no listeners it cancels the timer and resets the timeline to zero.
     */
    protected synchronized void poll() {
        if (!isActive()) {
            setActive(true);
            setCarry(computeNextDelay());
            schedulePolling(getCarry());
            setLastTime(SystemClock.elapsedRealtime());
        } else if (hasListeners()) {
            if (isDue()) {
                stopPolling();
                setExtraOffset(secondsSinceLastTime());
                catchUpDueTimes();
                setCarry(computeNextDelay());
                schedulePolling(getCarry());
            }
        } else {
            stopPolling();
            setElapsed(0);
            setExtraOffset(0);
            setCarry(0);
            setLastTime(0L);
            setActive(false);
        }

        setBusy(false);
    }

    private synchronized void scheduleIfIdle() {
        if (isBusy()) {
            return;
        }
        scheduleRun();
        setBusy(true);
    }

    /**
     * Consumes the pending wait: elapsed grows by carry plus any interrupted wait. In the example
     * above it becomes 0+10+20 = 30, the 30 s group is notified and moved to 60, and the next
     * delay is 60-30 = 30. A due time already passed gives a negative delay, so catchUpDueTimes
     * moves it forward first.
     */
    protected synchronized int pollDelay() {
        setLastEvent(createEvent());
        addCarry();
        notifyDueListeners();
        advanceDueTimes();
        wrapElapsed();
        setExtraOffset(0);
        int i = computeNextDelay();
        if (i < 0) {
            catchUpDueTimes();
            i = computeNextDelay();
        }
        setCarry(i);
        setLastTime(SystemClock.elapsedRealtime());
        return getCarry();
    }

    private void addCarry() {
        elapsed = elapsed + getCarry() + getExtraOffset();
    }

    /**
     * Moves only groups that just fired forward by one period. Zero slots and indices without an
     * interval type are skipped.
     */
    private void advanceDueTimes() {
        for (int i = 0; i < 10; i++) {
            IPollingEReceiver.IntervalType intervalType = findIntervalType(i);
            if (intervalType != null && nextFireTimes[i] != 0 && nextFireTimes[i] == getElapsed()) {
                nextFireTimes[i] += intervalType.getSeconds();
            }
        }
    }

    private void clearDueTime(int i) {
        nextFireTimes[i] = 0;
    }

    /**
     * Rounds up to the next multiple of the period strictly after the current position, so groups
     * with related periods fire together. For example, position 100 with a 60 s period gives 120,
     * and position 120 gives 180.
     */
    private void initDueTime(int i) {
        IPollingEReceiver.IntervalType intervalType = findIntervalType(i);
        if (intervalType != null) {
            int i2 = getElapsed() + getExtraOffset();
            nextFireTimes[i] = i2 + intervalType.getSeconds() - i2 % intervalType.getSeconds();
        }
    }

    /**
     * Steps each passed due time forward by whole periods until it is after the current position.
     * For example, due 30 at position 35 with period 30 becomes 60.
     */
    private void catchUpDueTimes() {
        int elapsed = getElapsed() + getExtraOffset();
        for (int i = 0; i < 10; i++) {
            if (nextFireTimes[i] != 0 && nextFireTimes[i] <= elapsed) {
                IPollingEReceiver.IntervalType intervalType = findIntervalType(i);
                if (intervalType != null) {
                    while (nextFireTimes[i] <= elapsed) {
                        nextFireTimes[i] = nextFireTimes[i] + intervalType.getSeconds();
                    }
                }
            }
        }
    }

    private IPollingEReceiver.IntervalType findIntervalType(int temp) {
        for (IPollingEReceiver.IntervalType intervalType : IPollingEReceiver.IntervalType.values()) {
            if (intervalType.getIndex() == temp) {
                return intervalType;
            }
        }

        return null;
    }

    // Keeps the elapsed counter and due times within one day
    private void wrapElapsed() {
        // Subtracting the same day from both values keeps every gap. For example, elapsed 86430
        // with a due time of 86460 becomes 30 with a due time of 60.
        if (elapsed >= 86400) {
            for (int i = 0; i < 10; i++) {
                if (nextFireTimes[i] != 0) {
                    nextFireTimes[i] = nextFireTimes[i] - 86400;
                }
            }
            elapsed -= 86400;
        }
    }

    private void setElapsed(int i) {
        elapsed = i;
    }

    private void setExtraOffset(int i) {
        extraOffset = i;
    }

    /**
     * Whole seconds since the last scheduled wait, or 0 before any wait has started.
     */
    private int secondsSinceLastTime() {
        int i = 0;
        long l = SystemClock.elapsedRealtime();
        if (getLastTime() > 0L) {
            i = (int) (l - getLastTime()) / 1000;
        }
        return i;
    }

    private void setLastTime(long j) {
        lastTime = j;
    }

    private int computeNextDelay() {
        return minDueTime() - getElapsed() - getExtraOffset();
    }

    private boolean isActive() {
        return active;
    }

    private void setActive(boolean z) {
        active = z;
    }

    private boolean isBusy() {
        return busy;
    }

    private void setBusy(boolean z) {
        busy = z;
    }

    private int getExtraOffset() {
        return extraOffset;
    }

    /**
     * Ignores empty slots, and returns Integer.MAX_VALUE when there are no due times.
     */
    private int minDueTime() {
        int i = 2147483647;
        for (int i2 = 0; i2 < 10; i2++) {
            int i3 = nextFireTimes[i2];
            if (i3 > 0 && i3 < i) {
                i = i3;
            }
        }

        return i;
    }

    private long getLastTime() {
        return lastTime;
    }

    private int getCarry() {
        return carry;
    }

    private void setCarry(int i) {
        carry = i;
    }

    private boolean hasListeners() {
        return listeners.size() > 0;
    }

    /**
     * True when the pending wake-up would come after the earliest due time, meaning a newer,
     * earlier due time needs a shorter wait.
     */
    private boolean isDue() {
        int i = minDueTime();
        return getElapsed() + getExtraOffset() + getCarry() > i;
    }
}
