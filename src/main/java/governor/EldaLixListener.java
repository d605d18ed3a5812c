package governor;

import app.touch.TouchEvent;
import app.touch.TouchGeneratorBase;
import polling.Event;

class EldaLixListener extends TouchGeneratorBase {
    final RamenGovernor owner;

    EldaLixListener(RamenGovernor oh) {
        owner = oh;
    }

    /**
     * Each touch narrows the cpusets and builds a new governor thread; null events are ignored.
     */
    public void handleEvent(TouchEvent event) {
        if (event == null) return;
        RamenGovernor.setTouchState(owner, event);
        owner.applyCpusets();
        owner.startGovernorThread();
    }
    @Override
    public void onEventOccurred(Event event) {
        handleEvent((TouchEvent) event);
    }
}
