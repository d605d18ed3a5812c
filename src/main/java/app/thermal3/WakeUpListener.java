/*
 * Sets WakeUpController's wake-up flag on each wake-up event; DisplayOffListener clears it when a
 * user-present event arrives.
 */
package app.thermal3;

import app.wakeup.AbstractWakeupGenerator;
import app.wakeup.WakeupEvent;
import polling.Event;

class WakeUpListener extends AbstractWakeupGenerator {
    final WakeUpController controller;
    public void onWakeup(WakeupEvent event) {
        this.controller.setWakeUpActive(true);
    }

    @Override
    public void onEventOccurred(Event event) {
        this.onWakeup((WakeupEvent) event);
    }

    WakeUpListener(WakeUpController controller) {
        super();
        this.controller = controller;
    }
}
