/*
 * Stores the isMileTra flag of each non-null MileTra event as the JungfrauGovernor's queued flag.
 * applyPending runs even for a null event, reapplying with the previous value.
 */
package governor;

import miletra.MileTraEvent;
import miletra.MileTraGeneratorBase;
import polling.Event;

class SysfsEventListener extends MileTraGeneratorBase {
    final JungfrauGovernor owner;

    SysfsEventListener(JungfrauGovernor oh) {
        owner = oh;
    }
    public void handleEvent(MileTraEvent event) {
        if (event != null) {
            JungfrauGovernor.setQueued(owner, event.isMileTra());
        }
        owner.applyPending();
    }
    @Override
    public void onEventOccurred(Event event) {
        handleEvent((MileTraEvent) event);
    }
}
