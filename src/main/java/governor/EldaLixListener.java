/*
 * On each non-null EldaLix event, stores it as the RamenGovernor's touch state, writes the
 * restricted cpusets, and then starts a governor thread.
 */
package governor;

import app.eldalix.EldaLixEvent;
import app.eldalix.EldaLixSourceBase;
import polling.Event;

class EldaLixListener extends EldaLixSourceBase {
    final RamenGovernor owner;

    EldaLixListener(RamenGovernor oh) {
        owner = oh;
    }

    public void handleEvent(EldaLixEvent event) {
        if (event == null) return;
        RamenGovernor.setTouchState(owner, event);
        // The cpusets are written first. startGovernorThread then runs again on every event,
        // replacing cstateManager and handler with new instances on a new thread.
        owner.applyCpusets();
        owner.startGovernorThread();
    }
    @Override
    public void onEventOccurred(Event event) {
        handleEvent((EldaLixEvent) event);
    }
}
