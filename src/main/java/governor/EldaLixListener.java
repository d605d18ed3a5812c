package governor;

import app.events.ChangeEvent;
import app.events.TypedEventListener;
import polling.Event;

class EldaLixListener extends TypedEventListener {
    final RamenGovernor owner;

    EldaLixListener(RamenGovernor oh) {
        owner = oh;
    }

    /**
     * Each touch narrows the cpusets and builds a new governor thread; null events are ignored.
     */
    public void handleEvent(ChangeEvent event) {
        if (event == null) return;
        RamenGovernor.setTouchState(owner, event);
        owner.applyCpusets();
        owner.startGovernorThread();
    }
    @Override
    public void onEventOccurred(Event event) {
        handleEvent((ChangeEvent) event);
    }
}
