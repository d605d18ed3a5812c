/*
 * Stores each non-null SSRM status as the RamenGovernor's mirror state and calls applyPending. A
 * null event leaves the previous status in place and triggers nothing.
 */
package governor;

import app.evvotia.SsrmGeneratorBase;
import app.evvotia.SsrmStatus;
import polling.Event;

class SecureListener extends SsrmGeneratorBase {
    final RamenGovernor owner;
    SecureListener(RamenGovernor oh) { owner = oh; }

    public void handleEvent(SsrmStatus event) {
        if (event == null) return;
        RamenGovernor.setMirrorState(owner, event);
        owner.applyPending();
    }
    @Override
    public void onEventOccurred(Event event) {
        handleEvent((SsrmStatus) event);
    }
}
