/*
 * Immutable record of one uid and pid with a foreground flag, read by listeners through getters.
 */
package app.monitor;

import polling.Event;

/**
 * A process entering or leaving the foreground, as ForegroundProcessMonitor publishes it.
 */
public class ProcessStateEvent implements Event {
    private final int uid;
    private final int pid;
    private final boolean foreground;

    public ProcessStateEvent(int uid, int pid, boolean foreground) {
        this.uid = uid;
        this.pid = pid;
        this.foreground = foreground;
    }

    public int getUid() { return uid; }
    public int getPid() { return pid; }
    public boolean isForeground() { return foreground; }
    /**
     * Same value as isForeground: a process counts as active exactly when it is in the foreground.
     */
    public boolean isActive() { return foreground; }
}
