/*
 * Stores each SSRM status, null included, as the JungfrauGovernor's mirror state and calls
 * applyPending. A null status makes applyGovernor skip every mirror and camera write.
 */
package governor;

import app.evvotia.SsrmGeneratorBase;
import app.evvotia.SsrmStatus;
import polling.Event;

class MirrorListener extends SsrmGeneratorBase {
    final JungfrauGovernor owner;
    MirrorListener(JungfrauGovernor oh) {
        owner = oh;
    }
    public void handleEvent(SsrmStatus event) {
        JungfrauGovernor.setMirrorState(owner, event);
        owner.applyPending();
    }
    @Override
    public void onEventOccurred(Event event) {
        handleEvent((SsrmStatus) event);
    }
}
