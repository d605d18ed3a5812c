// Stands in for the device framework: the chip vendor's perf-lock client. It drives no hardware;
// it keeps the lock it was asked for (duration and resource/value list) and whether it is held.
package android.util;

import android.os.SystemClock;

public class BoostFramework {
    private int duration;
    private int[] resources;
    private boolean held;
    private long acquiredAt;
    private int handle;

    public BoostFramework() {
    }

    /** A duration of 0 holds until perfLockRelease. Answers the lock's handle. */
    public synchronized int perfLockAcquire(int duration, int... list) {
        this.duration = duration;
        this.resources = list == null ? null : list.clone();
        this.held = true;
        this.acquiredAt = SystemClock.uptimeMillis();
        return ++handle;
    }

    public synchronized int perfLockRelease() {
        held = false;
        return 0;
    }

    public synchronized boolean isHeld() {
        return held && (duration <= 0 || SystemClock.uptimeMillis() - acquiredAt < duration);
    }

    public synchronized int getDuration() {
        return duration;
    }

    public synchronized int[] getResources() {
        return resources == null ? null : resources.clone();
    }
}
