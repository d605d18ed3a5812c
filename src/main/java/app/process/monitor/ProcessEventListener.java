/*
 * Base class for consumers of process events: subclasses implement the foreground-change and
 * process-death callbacks that ProcessEventDispatcher forwards, while generic events are cast to
 * EmptyEvent and passed to a handleEvent that does nothing unless overridden.
 */
package app.process.monitor;

import android.app.ActivityManager;

import polling.EmptyEvent;
import polling.Event;
import polling.SimpleEventListener;
import platform.FrameworkExtras;

public abstract class ProcessEventListener implements SimpleEventListener, FrameworkExtras.SemProcessListener {
    @Override
    public String getGeneratorIdentifier() {
        return ProcessMonitor.class.getName();
    }

    @Override
    public void onEventOccurred(Event event) {
        handleEvent((EmptyEvent) event);
    }

    public abstract void onForegroundActivitiesChanged(int pid, int uid, boolean hasForeground);

    public abstract void onProcessDied(int pid, int uid);

    public void handleEvent(EmptyEvent event) {
    }
}
