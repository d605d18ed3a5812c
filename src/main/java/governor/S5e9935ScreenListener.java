package governor;

import app.monitor.ForegroundProcessProviderBase;
import app.monitor.ProcessStateEvent;
import polling.Event;

class S5e9935ScreenListener extends ForegroundProcessProviderBase {

    final GovernorS5e9935 owner;

    S5e9935ScreenListener(GovernorS5e9935 owner) {
        this.owner = owner;
    }

    @Override
    public void onEventOccurred(Event event) {
        ProcessStateEvent processEvent = (ProcessStateEvent) event;
        if(processEvent == null) {
            return;
        }
        // Remember pid of foreground process
        final int pid = processEvent.getPid();
        // Apply task change only if the process is active and a task is matched
        if (processEvent.isActive() && GovernorS5e9935.isTaskMatched(owner)) {
            // Reached only when a task is already matched; setTask recomputes taskMatched from
            // this pid and may clear it.
            owner.setTask(pid);
        }
    }
}
