/*
 * Sets the JungfrauGovernor's displayFlag to the inverse of each screen-state event's screen-on
 * flag, so true means the screen is off. It then calls applyPending, and applyGovernor writes or
 * skips the screen-off tables accordingly.
 */
package governor;

import device.events.ScreenStateEvent;
import device.events.ScreenStateProviderBase;
import polling.Event;

class ScreenOffListener extends ScreenStateProviderBase {
    final JungfrauGovernor owner;
    ScreenOffListener(JungfrauGovernor oh) {
        owner = oh;
    }
    @Override
    public void onEventOccurred(ScreenStateEvent event) {
        JungfrauGovernor.setDisplayFlag(owner, !event.isScreenOn());
        owner.applyPending();
    }
    @Override
    public void onEventOccurred(Event event) {
        onEventOccurred((ScreenStateEvent) event);
    }
}
