/*
 * Keeps the JungfrauGovernor's resolution in step with display height reports, so its WQHD check
 * sees the current height.
 */
package governor;

import app.display.AbstractResolutionGenerator;
import app.display.ResolutionResult;
import polling.Event;

class StringValueListener extends AbstractResolutionGenerator {
    final JungfrauGovernor owner;
    StringValueListener(JungfrauGovernor oh) { owner = oh; }

    public void handleEvent(ResolutionResult event) {
        if (event == null) return;
        String s = event.getHeight();
        if (s == null) return;
        // applyPending runs only when the height changes; repeated equal heights, null events and
        // null heights do nothing.
        if (!owner.resolution.equals(s)) {
            owner.resolution = s;
            owner.applyPending();
        }
    }
    @Override
    public void onEventOccurred(Event event) {
        handleEvent((ResolutionResult) event);
    }
}
