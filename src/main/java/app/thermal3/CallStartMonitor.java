/*
 * Reports call start status: the constructor builds one LevelChangeListener for this monitor and
 * registers it with MonitorManager, and reportCallStart forwards the CallStart status to
 * ServiceHolder.
 */
package app.thermal3;

import android.content.Context;
import app.monitor3.MonitorManager;
import app.power.ServiceHolder;

/**
 * Monitors call start.
 */
public class CallStartMonitor {
    Context context;
    LevelChangeListener listener;
    int lastCallState;

    /**
     * Creates a default instance.
     * @param context the {@code Context}
     */
    public CallStartMonitor(Context context) {
        this.listener = null;
        this.lastCallState = -1;
        this.context = context;
        LevelChangeListener levelChangeListener = new LevelChangeListener(this);
        this.listener = levelChangeListener;
        MonitorManager.getInstance(this.context).processEvent(levelChangeListener);
    }

    /**
     * A callState of 1 forwards CallStart as true; any other value, such as 0 or 2, forwards
     * false.
     */
    void reportCallStart(int callState) {
        ServiceHolder.forwardStatus("CallStart", callState == 1);
    }

}
