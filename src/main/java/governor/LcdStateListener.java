/*
 * Toggles between two sysfs writes on a GovernorT606 as the screen state changes. A ready flag
 * ensures each direction is written once per transition, and synchronized keeps the check-and-set
 * of ready from interleaving between events.
 */
package governor;

import device.events.ScreenStateEvent;
import device.events.ScreenStateProviderBase;
import polling.Event;

class LcdStateListener extends ScreenStateProviderBase {
    final GovernorT606 owner;
    LcdStateListener(GovernorT606 oh) { owner = oh; }
    @Override
    public synchronized void onEventOccurred(ScreenStateEvent event) {
        // The stored flag is the inverse of the event. A screen-on event stores false, which
        // writes 3149824 and sets ready. After that, only a screen-off event acts: it writes
        // 3150080 and clears ready.
        GovernorT606.setScreenOn(owner, !event.isScreenOn());
        if (!GovernorT606.isScreenOn(owner) && !GovernorT606.isReady(owner)) {
            GovernorT606.getDvfsManager(owner).sysfsWrite(3149824, "lcdon");
            GovernorT606.setReady(owner, true);
        } else if (GovernorT606.isScreenOn(owner) && GovernorT606.isReady(owner)) {
            GovernorT606.getDvfsManager(owner).sysfsWrite(3150080, "lcdon");
            GovernorT606.setReady(owner, false);
        }
    }
    @Override
    public void onEventOccurred(Event event) {
        onEventOccurred((ScreenStateEvent) event);
    }
}
